/*
 * A small working replacement for the maker's separate encryption library (EncryptME), written
 * from its callers in the SDK (SDKEncryptionManager). Only the members they use are here, and the
 * RSA work is handed to the JDK (java.security and javax.crypto).
 */
package com.belsavik.encryptme;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;

/**
 * Encrypts one block in place with an RSA public key.
 * <p>
 * The key is read by {@link #loadRsaKeyFromByteArray(byte[])} from the DER encoding of an X.509
 * SubjectPublicKeyInfo, the form the JDK gives from {@code PublicKey.getEncoded()} and the body of
 * a PEM "PUBLIC KEY". The SDK configuration carries it Base64-encoded as its network key, and the
 * SDK decodes it before it reaches here. The SDK's messages expect a 1024-bit key: one block is 128
 * bytes.
 * <p>
 * {@link #rsa(byte[], int)} is raw RSA with no padding ({@code RSA/ECB/NoPadding}): the block, read
 * as a big-endian unsigned number, is raised to the public exponent modulo the modulus and written
 * back as a block of the same length. The SDK starts each block with a zero byte, so the number is
 * always below the modulus. The holder of the private key undoes it with {@code RSA/ECB/NoPadding}
 * decryption, which gives back the block with its leading zero byte.
 */
public class EncryptMERSA {

    @Nonnull
    private final RSAPublicKey publicKey;
    private final int blockByteCount;

    private EncryptMERSA(@Nonnull final RSAPublicKey publicKey) {
        this.publicKey = publicKey;
        this.blockByteCount = (publicKey.getModulus().bitLength() + 7) / 8;
    }

    /**
     * @param key the DER encoding of an X.509 SubjectPublicKeyInfo holding an RSA public key.
     * @throws IllegalArgumentException when the bytes are not such a key.
     */
    @Nonnull
    public static EncryptMERSA loadRsaKeyFromByteArray(@Nonnull final byte[] key) {
        try {
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return new EncryptMERSA((RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(key)));
        } catch (final GeneralSecurityException | ClassCastException e) {
            throw new IllegalArgumentException("The bytes are not an RSA public key", e);
        }
    }

    /**
     * Encrypts, in place, the one block (the modulus length, 128 bytes for a 1024-bit key) of data
     * that starts at offset.
     *
     * @throws IllegalArgumentException when the block does not fit in data or is not below the
     *                                  modulus.
     */
    public void rsa(@Nonnull final byte[] data, final int offset) {
        if (offset < 0 || data.length - offset < blockByteCount) {
            throw new IllegalArgumentException("The data holds no whole RSA block at " + offset);
        }
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            final byte[] encrypted = cipher.doFinal(data, offset, blockByteCount);
            // The JDK leaves out leading zero bytes of the result on some providers; right-align it.
            final int padding = blockByteCount - encrypted.length;
            for (int index = 0; index < padding; index++) {
                data[offset + index] = 0;
            }
            System.arraycopy(encrypted, 0, data, offset + padding, encrypted.length);
        } catch (final GeneralSecurityException e) {
            throw new IllegalArgumentException("RSA encryption failed", e);
        }
    }
}
