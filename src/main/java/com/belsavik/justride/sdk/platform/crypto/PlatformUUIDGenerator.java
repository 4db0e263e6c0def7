package com.belsavik.justride.sdk.platform.crypto;

import javax.annotation.Nonnull;

/**
 * Generates the random UUIDs used as request references.
 */
public interface PlatformUUIDGenerator {

    /**
     * @return a new random UUID in its standard string form.
     */
    @Nonnull
    String generateUUID();
}
