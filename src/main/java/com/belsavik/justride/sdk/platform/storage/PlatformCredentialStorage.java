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

    /**
     * @return the value stored under the key, or a success holding null when there is none.
     */
    @Nonnull
    Result<String> getValueForKey(@Nonnull String key);

    /**
     * Removes the value stored under the key; succeeds when there is none.
     */
    @Nonnull
    Result<Void> deleteValueForKey(@Nonnull String key);
}
