/*
 * A small working replacement for the maker's separate encryption library (EncryptME), written
 * from its callers in the SDK (SDKEncryptionManager). Only the members they use are here, and all
 * of the cryptography is handed to the JDK: AES/CFB/NoPadding and AES/ECB (for AES-CMAC, RFC 4493)
 * from javax.crypto, and SecureRandom for random numbers.
 */
package com.belsavik.encryptme;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption in CFB mode, AES-CMAC and a random number generator, working in place on byte
 * arrays.
 * <p>
 * {@link #aesInit(byte[], byte[])} sets the key and the initial vector; every AES call then starts
 * afresh from that initial vector, so one instance encrypts a request and decrypts its answer
 * with the same key. CFB here is the 128-bit feedback mode of {@code AES/CFB/NoPadding}: it
 * needs no padding, so any byte length can be processed, and the ciphertext is as long as the
 * plaintext.
 * <p>
 * The protected layout that {@link #aesCFBWithCMAC(boolean, byte[], int, int)} writes and checks
 * is a run of whole 16-byte blocks whose last 8 bytes hold the first 8 bytes of the AES-CMAC (RFC
 * 4493, same key) of the bytes before them; the CMAC is computed on the plaintext and then
 * encrypted together with it. Because of that, data protected this way can also be decrypted with
 * plain {@link #aesCFB(boolean, byte[], int, int)} when the CMAC is not to be checked.
 */
public class EncryptME {

    private static final int AES_BLOCK_BYTE_COUNT = 16;
    private static final int CMAC_BYTE_COUNT = 8;
    /**
     * The constant R_b of RFC 4493 for 128-bit blocks, used when deriving the CMAC subkeys.
     */
    private static final int CMAC_RB = 0x87;

    @Nonnull
    private final SecureRandom secureRandom = new SecureRandom();

    @Nullable
    private SecretKeySpec key;
    @Nonnull
    private byte[] initialVector = new byte[AES_BLOCK_BYTE_COUNT];

    EncryptME() {
    }

    /**
     * Sets the AES key and initial vector for the calls that follow.
     *
     * @param key the AES key (16, 24 or 32 bytes), or null to hold no key, as an instance used only
     *            for its random numbers does.
     * @param iv  the 16-byte initial vector, or null for 16 zero bytes.
     */
    public void aesInit(@Nullable final byte[] key, @Nullable final byte[] iv) {
        this.key = key == null ? null : new SecretKeySpec(key.clone(), "AES");
        this.initialVector = iv == null ? new byte[AES_BLOCK_BYTE_COUNT] : iv.clone();
    }

    /**
     * Encrypts or decrypts, in place, length bytes of data from offset with AES in CFB mode.
     *
     * @throws IllegalStateException when no key has been set, or the JDK cannot do the work.
     */
    public void aesCFB(
            final boolean encrypt,
            @Nonnull final byte[] data,
            final int offset,
            final int length
    ) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(
                    encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    requireKey(),
                    new IvParameterSpec(initialVector)
            );
            final byte[] result = cipher.doFinal(data, offset, length);
            System.arraycopy(result, 0, data, offset, length);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("AES CFB failed", e);
        }
    }

    /**
     * Encrypts or decrypts, in place, blockCount whole 16-byte blocks of data from offset with AES
     * in CFB mode, with an 8-byte CMAC in the last 8 bytes of the last block.
     * <p>
     * Encrypting writes the CMAC of the bytes before those last 8 into them and then encrypts all
     * the blocks. Decrypting decrypts all the blocks and then checks that CMAC.
     *
     * @return true, or when decrypting, whether the CMAC matched.
     * @throws IllegalStateException when no key has been set, or the JDK cannot do the work.
     */
    public boolean aesCFBWithCMAC(
            final boolean encrypt,
            @Nonnull final byte[] data,
            final int offset,
            final int blockCount
    ) {
        final int length = blockCount * AES_BLOCK_BYTE_COUNT;
        final int macOffset = offset + length - CMAC_BYTE_COUNT;

        if (encrypt) {
            final byte[] cmac = cmac(data, offset, macOffset - offset);
            System.arraycopy(cmac, 0, data, macOffset, CMAC_BYTE_COUNT);
            aesCFB(true, data, offset, length);
            return true;
        }

        aesCFB(false, data, offset, length);
        final byte[] expectedCmac = Arrays.copyOf(cmac(data, offset, macOffset - offset), CMAC_BYTE_COUNT);
        final byte[] receivedCmac = Arrays.copyOfRange(data, macOffset, macOffset + CMAC_BYTE_COUNT);
        return MessageDigest.isEqual(expectedCmac, receivedCmac);
    }

    /**
     * Mixes the seed into the random number generator. It adds to the generator's own entropy and
     * never replaces it.
     */
    public void stirRand(@Nonnull final byte[] seed) {
        secureRandom.setSeed(seed);
    }

    /**
     * Fills length bytes of buffer from offset with random bytes.
     */
    public void nextRand(@Nonnull final byte[] buffer, final int offset, final int length) {
        final byte[] random = new byte[length];
        secureRandom.nextBytes(random);
        System.arraycopy(random, 0, buffer, offset, length);
    }

    /**
     * AES-CMAC of RFC 4493 over length bytes of data from offset.
     *
     * @return the full 16-byte tag.
     */
    @Nonnull
    private byte[] cmac(@Nonnull final byte[] data, final int offset, final int length) {
        try {
            final Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, requireKey());

            final byte[] subkey1 = doubleInGaloisField(aes.doFinal(new byte[AES_BLOCK_BYTE_COUNT]));
            final byte[] subkey2 = doubleInGaloisField(subkey1);

            // An empty message is one incomplete block.
            final int blockCount = Math.max(1, (length + AES_BLOCK_BYTE_COUNT - 1) / AES_BLOCK_BYTE_COUNT);
            final boolean lastBlockComplete = length > 0 && length % AES_BLOCK_BYTE_COUNT == 0;

            final int lastBlockOffset = (blockCount - 1) * AES_BLOCK_BYTE_COUNT;
            final byte[] lastBlock = new byte[AES_BLOCK_BYTE_COUNT];
            final int lastBlockLength = length - lastBlockOffset;
            System.arraycopy(data, offset + lastBlockOffset, lastBlock, 0, lastBlockLength);
            if (lastBlockComplete) {
                xorInto(lastBlock, subkey1);
            } else {
                lastBlock[lastBlockLength] = (byte) 0x80;
                xorInto(lastBlock, subkey2);
            }

            byte[] chain = new byte[AES_BLOCK_BYTE_COUNT];
            for (int block = 0; block < blockCount - 1; block++) {
                for (int index = 0; index < AES_BLOCK_BYTE_COUNT; index++) {
                    chain[index] ^= data[offset + block * AES_BLOCK_BYTE_COUNT + index];
                }
                chain = aes.doFinal(chain);
            }
            xorInto(chain, lastBlock);
            return aes.doFinal(chain);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("AES CMAC failed", e);
        }
    }

    /**
     * The subkey step of RFC 4493: a left shift by one bit, with R_b folded into the last byte when
     * the bit shifted out was set.
     */
    @Nonnull
    private static byte[] doubleInGaloisField(@Nonnull final byte[] block) {
        final byte[] doubled = new byte[block.length];
        for (int index = 0; index < block.length; index++) {
            final int next = index + 1 < block.length ? (block[index + 1] & 0xff) >>> 7 : 0;
            doubled[index] = (byte) ((block[index] << 1) | next);
        }
        if ((block[0] & 0x80) != 0) {
            doubled[block.length - 1] ^= (byte) CMAC_RB;
        }
        return doubled;
    }

    private static void xorInto(@Nonnull final byte[] target, @Nonnull final byte[] value) {
        for (int index = 0; index < target.length; index++) {
            target[index] ^= value[index];
        }
    }

    @Nonnull
    private SecretKeySpec requireKey() {
        if (key == null) {
            throw new IllegalStateException("No AES key has been set with aesInit");
        }
        return key;
    }
}
