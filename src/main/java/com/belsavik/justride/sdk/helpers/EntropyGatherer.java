/*
 * Collects entropy from two sources: secure random bytes from the platform generator and the two
 * system clocks. getEntropyVector bundles one random chunk with both clock readings, while
 * getRandomBytes returns random bytes of any requested length straight from the same generator.
 */
package com.belsavik.justride.sdk.helpers;

import com.belsavik.justride.sdk.platform.crypto.PlatformSecureRandomDataGenerator;

import java.util.Vector;

import javax.annotation.Nonnull;

/**
 * Gathers random bytes from the platform's secure generator for the encryption manager: seed
 * material to stir its random number generator before an AES key is drawn, and random padding.
 */
public class EntropyGatherer {

    /**
     * One 256-bit chunk of secure random data, the size of the AES key it seeds.
     */
    private static final int ENTROPY_BYTE_COUNT = 32;

    /**
     * The only random source; both public methods draw from it afresh on each call.
     */
    @Nonnull
    private final PlatformSecureRandomDataGenerator platformSecureRandomDataGenerator;

    public EntropyGatherer(
            @Nonnull final PlatformSecureRandomDataGenerator platformSecureRandomDataGenerator
    ) {
        this.platformSecureRandomDataGenerator = platformSecureRandomDataGenerator;
    }

    /**
     * Every element is a byte[]: a fresh chunk of secure random data, then the current wall
     * clock and monotonic clock readings as 8 big-endian bytes each.
     */
    @Nonnull
    public Vector<byte[]> getEntropyVector() {
        final Vector<byte[]> entropy = new Vector<>();
        entropy.addElement(getRandomBytes(ENTROPY_BYTE_COUNT));
        entropy.addElement(toBytes(System.currentTimeMillis()));
        entropy.addElement(toBytes(System.nanoTime()));
        return entropy;
    }

    /**
     * @return byteCount fresh bytes from the platform's secure generator.
     */
    @Nonnull
    public byte[] getRandomBytes(final int byteCount) {
        return platformSecureRandomDataGenerator.generateRandomData(byteCount);
    }

    /**
     * Writes the long in big-endian order: index 0 takes bits 56 to 63 and index 7 the lowest
     * byte, so the value 1 becomes seven zero bytes followed by 0x01.
     */
    @Nonnull
    private static byte[] toBytes(final long value) {
        final byte[] bytes = new byte[8];
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = (byte) (value >> (56 - 8 * index));
        }
        return bytes;
    }
}
