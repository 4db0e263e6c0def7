/*
 * Wraps one KeyGenerator that the factory has already set up for AES at 256 bits, so every key it
 * returns is 32 bytes long.
 */
package com.belsavik.justride.sdk.crypto;

import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Generates random 256-bit AES keys.
 */
public class AESKeyGenerator {

    private static final int KEY_BIT_COUNT = 256;

    @Nonnull
    private final KeyGenerator keyGenerator;

    private AESKeyGenerator(@Nonnull final KeyGenerator keyGenerator) {
        this.keyGenerator = keyGenerator;
    }

    @Nonnull
    public SecretKey generateKey() {
        return keyGenerator.generateKey();
    }

    public static class Factory {

        /**
         * @throws NoSuchAlgorithmException when the platform has no AES key generator.
         */
        @Nonnull
        public AESKeyGenerator create() throws NoSuchAlgorithmException {
            final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // init must run before the generator is handed out; after that, each generateKey()
            // call yields a new random key of that size.
            keyGenerator.init(KEY_BIT_COUNT);
            return new AESKeyGenerator(keyGenerator);
        }
    }
}
