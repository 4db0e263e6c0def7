/*
 * Returns a new random UUID as a string on each call.
 */
package com.belsavik.justride.sdk.platform.crypto;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Generates random (version 4) UUIDs with {@link UUID#randomUUID()}.
 */
public class UUIDGenerator implements PlatformUUIDGenerator {

    @Nonnull
    @Override
    public String generateUUID() {
        // toString gives 36 characters: 32 hex digits in groups of 8-4-4-4-12.
        return UUID.randomUUID().toString();
    }
}
