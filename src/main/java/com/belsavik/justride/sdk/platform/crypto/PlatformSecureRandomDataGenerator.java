package com.belsavik.justride.sdk.platform.crypto;

import javax.annotation.Nonnull;

/**
 * Supplies cryptographically secure random bytes.
 */
public interface PlatformSecureRandomDataGenerator {

    /**
     * @return byteCount fresh secure random bytes.
     */
    @Nonnull
    byte[] generateRandomData(int byteCount);
}
