/*
 * Places a payload behind a newly drawn AES key and a length field, encrypts everything after the
 * key with AES in CFB mode with a CMAC, and passes the result to the RSA key parsed at
 * construction. The decrypt helpers undo only the AES layer. Key bytes come from an internal
 * EncryptME generator that keeps its state for the life of the manager and is stirred with
 * gathered entropy before each draw. Padding bytes come straight from the entropy gatherer.
 */
package com.belsavik.justride.sdk.helpers;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.belsavik.encryptme.EncryptMERSA;
import com.belsavik.justride.sdk.platform.crypto.PlatformSecureRandomDataGenerator;

import java.util.Vector;

/**
 * A manager for encrypting and decrypting data with RSA and AES.
 */
public class SDKEncryptionManager {
    private static final int RSA_BLOCK_BYTE_COUNT = 128;
    private static final int AES_KEY_BYTE_COUNT = 32;
    private static final int AES_BLOCK_BYTE_COUNT = 16;
    private static final int MESSAGE_LENGTH_BYTE_COUNT = 4;
    private final static int CMAC_SIZE = 8;
    private final static String AES_DECRYPTION_FAILED_MESSAGE = "Incorrectly decrypted msgLength";

    private final EntropyGatherer entropyGatherer;
    private final EncryptMERSA RNGRSA;
    private final EncryptME RNG;

    /**
     * Position of the payload in the output of aesEncryptAndPrependKey: 1 marker byte + 32 key
     * bytes + 4 length bytes = 37.
     */
    static final int AES_DATA_START_INDEX_WITH_PREPENDED_KEY = 37;

    SDKEncryptionManager(
            final byte[] key,
            final EntropyGatherer entropyGatherer
    ) {
        this.entropyGatherer = entropyGatherer;
        RNGRSA = EncryptMERSA.loadRsaKeyFromByteArray(key);

        RNG = EncryptMEFactory.getEncryptME(false);
        RNG.aesInit(null, null);
    }

    /**
     * The return value of rsa is not used and the same array is returned, so this method relies on
     * rsa changing the array in place from offset 0.
     */
    public byte[] rsaAndAesEncrypt(final byte[] value, final EncryptME encryptME) {
        final byte[] AESKey = generateRandomAESKey();
        final byte[] AESEncryptedData = aesEncryptAndPrependKey(AESKey, value, encryptME);
        RNGRSA.rsa(AESEncryptedData, 0);

        return AESEncryptedData;
    }

    public final byte[] generateRandomAESKey() {
        final Vector<byte[]> entropy = entropyGatherer.getEntropyVector();
        for (int entropyIndex = 0; entropyIndex < entropy.size(); entropyIndex++) {
            RNG.stirRand(entropy.elementAt(entropyIndex));
        }

        final byte[] key = new byte[AES_KEY_BYTE_COUNT];
        // Draws all 32 bytes, then redraws only the first three, and only while all three are zero
        // at once. A key beginning 00 00 05 is therefore kept as drawn.
        RNG.nextRand(key, 0, key.length);
        // Ensure that the first three bytes are non zero
        while (key[0] == 0 && key[1] == 0 && key[2] == 0) {
            RNG.nextRand(key, 0, 3);    // fill the first three bytes again
        }

        return key;
    }

    /**
     * Encrypts the value with AES and prepends the key, the message length and a leading zero byte.
     */
    public final byte[] aesEncryptAndPrependKey(
            final byte[] key,
            final byte[] value,
            final EncryptME encryptME
    ) {
        final int paddingIndex = value.length + AES_KEY_BYTE_COUNT + MESSAGE_LENGTH_BYTE_COUNT;
        int msgBufLen =
                value.length        // Data length
                        + AES_KEY_BYTE_COUNT    // AES Key
                        + MESSAGE_LENGTH_BYTE_COUNT // Message Length
                        + CMAC_SIZE;    // CMAC

        int randomPaddingLength;
        // Padding starts right after the key, length field and payload, and the last 8 bytes are
        // left zero. A 10-byte value gives 54, which is below one RSA block, so 74 padding bytes
        // fill positions 46 to 119 of a 128-byte buffer. Otherwise the length rounds up to the
        // next multiple of 16 by adding 1 to 16 bytes: a 100-byte value gives 144, which is padded
        // by 16 to 160.
        if (msgBufLen < RSA_BLOCK_BYTE_COUNT) {
            randomPaddingLength = RSA_BLOCK_BYTE_COUNT - msgBufLen;
            msgBufLen = RSA_BLOCK_BYTE_COUNT;
        } else {
            msgBufLen += randomPaddingLength =
                    AES_BLOCK_BYTE_COUNT - (msgBufLen % AES_BLOCK_BYTE_COUNT);
        }
        final byte[] msgBuf = new byte[msgBufLen];

        System.arraycopy(key, 0, msgBuf, 0, AES_KEY_BYTE_COUNT);

        final byte[] msgLenByteBuf = byteArrayFromInteger(value.length);
        System.arraycopy(msgLenByteBuf, 0, msgBuf, AES_KEY_BYTE_COUNT, msgLenByteBuf.length);

        System.arraycopy(value, 0, msgBuf, AES_KEY_BYTE_COUNT + msgLenByteBuf.length, value.length);

        final byte[] randomPadding = entropyGatherer.getRandomBytes(randomPaddingLength);
        System.arraycopy(randomPadding, 0, msgBuf, paddingIndex, randomPadding.length);

        encryptME.aesInit(key, null);
        // The >> 4 turns the byte count after the key into a count of 16-byte blocks. This is
        // exact because the buffer is always a multiple of 16: a 128-byte buffer gives 6 blocks
        // and a 160-byte buffer gives 8.
        encryptME.aesCFBWithCMAC(
                true,
                msgBuf,
                AES_KEY_BYTE_COUNT,
                (msgBuf.length - AES_KEY_BYTE_COUNT) >> 4
        );

        // The output starts with one zero byte, which moves the key to positions 1 to 32 and the
        // length field to 33 to 36.
        final byte[] data = new byte[msgBuf.length + 1];

        data[0] = 0;    // leading marker byte

        System.arraycopy(msgBuf, 0, data, 1, msgBuf.length);

        return data;
    }

    /**
     * Decrypts the whole input in place with the caller's already keyed encryptME, so the input is
     * overwritten. It then copies the payload that follows the 4-byte big-endian length field.
     */
    public final byte[] aesDecrypt(
            final byte[] encryptedData,
            final EncryptME encryptME
    ) throws Exception {
        final int msgLen = aesDecryptInPlaceAndGetLength(
                encryptedData,
                0,
                encryptedData.length,
                encryptME
        );
        final int msgAvailableLen = encryptedData.length - MESSAGE_LENGTH_BYTE_COUNT;
        // The length must fit in the bytes after the field: for a 20-byte array, only values from
        // 1 to 16 are accepted.
        if (msgLen < 1 || msgLen > msgAvailableLen) {
            throw new Exception(AES_DECRYPTION_FAILED_MESSAGE + "(" + msgLen + ")");
        }

        final byte[] msg = new byte[msgLen];
        System.arraycopy(encryptedData, MESSAGE_LENGTH_BYTE_COUNT, msg, 0, msg.length);

        return msg;
    }

    public int aesDecryptInPlaceAndGetLength(
            final byte[] value,
            final int startIndex,
            final int length,
            final EncryptME encryptME
    ) {
        encryptME.aesCFB(false, value, startIndex, length);

        return integerFromByteArray(value, startIndex);
    }

    /**
     * Reads the key as plain bytes at positions 1 to 32, so it expects the output of
     * aesEncryptAndPrependKey without the RSA step. Afterwards the payload sits at
     * AES_DATA_START_INDEX_WITH_PREPENDED_KEY.
     */
    final int aesDecryptInPlaceWithPrependedKey(final byte[] encryptedData) throws Exception {
        final EncryptME encryptMe = EncryptMEFactory.getEncryptME(false);
        encryptMe.aesInit(extractPrependedAesKey(encryptedData), null);
        // Decrypt from the message length field, after the leading byte and the key
        final int encryptedStartIndex = 1 + AES_KEY_BYTE_COUNT;
        return aesDecryptInPlaceAndGetLength(
                encryptedData,
                encryptedStartIndex,
                encryptedData.length - encryptedStartIndex,
                encryptMe
        );
    }

    private byte[] extractPrependedAesKey(final byte[] encryptedData) {
        // Skip the leading marker byte
        final int aesKeyIndex = 1;
        final byte[] aesKey = new byte[AES_KEY_BYTE_COUNT];
        System.arraycopy(encryptedData, aesKeyIndex, aesKey, 0, aesKey.length);

        return aesKey;
    }

    /**
     * Reads four bytes big-endian. Masking each byte with 0xff stops sign extension, so 00 00 01
     * 02 gives 258 and FF FF FF FF gives -1.
     */
    public int integerFromByteArray(final byte[] value, final int index) {
        return ((value[index + 0] & 0xff) << 24)
                | ((value[index + 1] & 0xff) << 16)
                | ((value[index + 2] & 0xff) << 8)
                | ((value[index + 3] & 0xff));
    }

    public byte[] byteArrayFromInteger(final int value) {
        final byte[] buffer = new byte[4];

        buffer[0] = (byte) ((value >> 24) & 0xFF);
        buffer[1] = (byte) ((value >> 16) & 0xFF);
        buffer[2] = (byte) ((value >> 8) & 0xFF);
        buffer[3] = (byte) ((value >> 0) & 0xFF);

        return buffer;
    }

    /**
     * Each call to create builds a new EntropyGatherer and a new manager, and that manager parses
     * the RSA key again.
     */
    public static class Factory {
        private final byte[] key;
        private final PlatformSecureRandomDataGenerator platformRandomDataGenerator;

        public Factory(
                final byte[] key,
                final PlatformSecureRandomDataGenerator platformRandomDataGenerator
        ) {
            this.key = key;
            this.platformRandomDataGenerator = platformRandomDataGenerator;
        }

        public SDKEncryptionManager create() {
            return new SDKEncryptionManager(
                    key,
                    new EntropyGatherer(platformRandomDataGenerator)
            );
        }
    }
}
