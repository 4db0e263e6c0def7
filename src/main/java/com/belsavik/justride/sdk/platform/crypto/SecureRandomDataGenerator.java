/*
 * Fills each new byte array from a single SecureRandom instance.
 */
package com.belsavik.justride.sdk.platform.crypto;

import java.security.SecureRandom;

import javax.annotation.Nonnull;

/**
 * Generates secure random bytes with the platform's {@link SecureRandom}.
 */
public class SecureRandomDataGenerator implements PlatformSecureRandomDataGenerator {

    /**
     * Created once per generator and reused on every call.
     */
    @Nonnull
    private final SecureRandom secureRandom = new SecureRandom();

    @Nonnull
    @Override
    public byte[] generateRandomData(final int byteCount) {
        // A negative byteCount throws NegativeArraySizeException here, and zero gives an empty
        // array.
        final byte[] randomData = new byte[byteCount];
        secureRandom.nextBytes(randomData);
        return randomData;
    }
}
