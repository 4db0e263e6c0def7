/*
 * Produces self-contained encrypted blobs. Each call draws a fresh random nonce, encrypts with a
 * new Cipher and puts the nonce in front so the decryptor can find it. The three constants are
 * package-private because AESBytesDecryptor reads them.
 */
package com.belsavik.justride.sdk.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts bytes with one AES key in GCM mode, so that a changed ciphertext fails to decrypt; the
 * nonce goes before the ciphertext.
 */
public class AESBytesEncryptor {

    static final String TRANSFORMATION = "AES/GCM/NoPadding";
    static final int NONCE_BYTE_COUNT = 12;
    static final int TAG_BIT_COUNT = 128;

    @Nonnull
    private final SecretKey secretKey;
    @Nonnull
    private final SecureRandom secureRandom;

    private AESBytesEncryptor(@Nonnull final SecretKey secretKey, @Nonnull final SecureRandom secureRandom) {
        this.secretKey = secretKey;
        this.secureRandom = secureRandom;
    }

    @Nonnull
    public byte[] encrypt(@Nonnull final byte[] plainBytes) throws GeneralSecurityException {
        // A new random nonce is drawn on every call because GCM must never reuse a nonce with the
        // same key.
        final byte[] nonce = new byte[NONCE_BYTE_COUNT];
        secureRandom.nextBytes(nonce);

        // A new Cipher per call means encrypt keeps no cipher state between calls.
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_BIT_COUNT, nonce));
        final byte[] cipherBytes = cipher.doFinal(plainBytes);

        // Layout for 5 plain bytes: 12 nonce bytes, then 5 ciphertext bytes plus the 16-byte tag,
        // 33 bytes in all.
        final byte[] encrypted = new byte[NONCE_BYTE_COUNT + cipherBytes.length];
        System.arraycopy(nonce, 0, encrypted, 0, NONCE_BYTE_COUNT);
        System.arraycopy(cipherBytes, 0, encrypted, NONCE_BYTE_COUNT, cipherBytes.length);
        return encrypted;
    }

    public static class Factory {

        /**
         * Every encryptor this factory creates shares this one SecureRandom.
         */
        @Nonnull
        private final SecureRandom secureRandom = new SecureRandom();

        @Nonnull
        public AESBytesEncryptor create(@Nonnull final SecretKey secretKey) {
            return new AESBytesEncryptor(secretKey, secureRandom);
        }
    }
}
