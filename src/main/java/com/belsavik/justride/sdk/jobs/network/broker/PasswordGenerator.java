/*
 * Turns 24 bytes from PlatformSecureRandomDataGenerator into text with the injected Base64
 * encoder, and keeps no state between calls.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.helpers.Base64;
import com.belsavik.justride.sdk.platform.crypto.PlatformSecureRandomDataGenerator;

import javax.annotation.Nonnull;

/**
 * Generates the password a device registers with the broker when it installs: secure random
 * bytes as Base64 text.
 */
public class PasswordGenerator {

    /**
     * 24 bytes give 32 Base64 characters with no padding.
     */
    private static final int PASSWORD_BYTE_COUNT = 24;

    @Nonnull
    private final Base64.Encoder base64Encoder;
    @Nonnull
    private final PlatformSecureRandomDataGenerator platformSecureRandomDataGenerator;

    PasswordGenerator(
            @Nonnull final Base64.Encoder base64Encoder,
            @Nonnull final PlatformSecureRandomDataGenerator platformSecureRandomDataGenerator
    ) {
        this.base64Encoder = base64Encoder;
        this.platformSecureRandomDataGenerator = platformSecureRandomDataGenerator;
    }

    /**
     * A new password on every call.
     */
    @Nonnull
    public String generatePassword() {
        // Each call draws new bytes and nothing is stored, so the caller must keep the password it
        // registers.
        return base64Encoder.encode(
                platformSecureRandomDataGenerator.generateRandomData(PASSWORD_BYTE_COUNT)
        );
    }
}
