package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Keeps small values, such as ticket backup details, securely under a key.
 */
public interface PlatformCredentialStorage {

    /**
     * Stores the value under the key, replacing any value stored there before.
     */
    @Nonnull
    Result<Void> saveValueForKey(@Nonnull String key, @Nonnull String value);
}
