/*
 * Reverses AESBytesEncryptor by splitting the input at the nonce length and handing both parts to
 * a fresh GCM cipher. It takes the transformation, the nonce length and the tag length from that
 * class, so the two classes always agree.
 */
package com.belsavik.justride.sdk.crypto;

import java.security.GeneralSecurityException;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Decrypts what {@link AESBytesEncryptor} made with the same AES key: a 12-byte nonce followed by
 * the GCM ciphertext and tag.
 */
public class AESBytesDecryptor {

    @Nonnull
    private final SecretKey secretKey;

    private AESBytesDecryptor(@Nonnull final SecretKey secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * @throws GeneralSecurityException when the bytes are too short, were changed, or were made
     *                                  with another key.
     */
    @Nonnull
    public byte[] decrypt(@Nonnull final byte[] encryptedBytes) throws GeneralSecurityException {
        // Only inputs shorter than the 12-byte nonce are rejected here. An input of 12 to 27 bytes
        // passes this check but is shorter than the 16-byte tag, so doFinal then fails with a
        // GeneralSecurityException.
        if (encryptedBytes.length < AESBytesEncryptor.NONCE_BYTE_COUNT) {
            throw new GeneralSecurityException("The encrypted data is shorter than its nonce");
        }
        final Cipher cipher = Cipher.getInstance(AESBytesEncryptor.TRANSFORMATION);
        cipher.init(
                Cipher.DECRYPT_MODE,
                secretKey,
                new GCMParameterSpec(
                        AESBytesEncryptor.TAG_BIT_COUNT,
                        encryptedBytes,
                        0,
                        AESBytesEncryptor.NONCE_BYTE_COUNT
                )
        );
        // GCM checks the tag before returning anything, so no plaintext is released from altered
        // input or from input made with another key.
        return cipher.doFinal(
                encryptedBytes,
                AESBytesEncryptor.NONCE_BYTE_COUNT,
                encryptedBytes.length - AESBytesEncryptor.NONCE_BYTE_COUNT
        );
    }

    public static class Factory {

        @Nonnull
        public AESBytesDecryptor create(@Nonnull final SecretKey secretKey) {
            return new AESBytesDecryptor(secretKey);
        }
    }
}
