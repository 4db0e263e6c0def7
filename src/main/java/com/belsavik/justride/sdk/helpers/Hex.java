package com.belsavik.justride.sdk.helpers;

import javax.annotation.Nonnull;

/**
 * Hexadecimal text encoding of bytes, two digits a byte.
 */
public final class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    @Nonnull
    public static Encoder getEncoder() {
        return new Encoder();
    }

    @Nonnull
    public static Decoder getDecoder() {
        return new Decoder();
    }

    /**
     * Encodes bytes as lower-case hexadecimal text.
     */
    public static class Encoder {

        @Nonnull
        public String encode(@Nonnull final byte[] value) {
            final char[] text = new char[value.length * 2];
            for (int index = 0; index < value.length; index++) {
                text[index * 2] = DIGITS[(value[index] >> 4) & 0x0f];
                text[index * 2 + 1] = DIGITS[value[index] & 0x0f];
            }
            return new String(text);
        }
    }

    /**
     * Decodes hexadecimal text in either case. Odd-length text or a non-hex character throws
     * IllegalArgumentException.
     */
    public static class Decoder {

        @Nonnull
        public byte[] decode(@Nonnull final String value) {
            if (value.length() % 2 != 0) {
                throw new IllegalArgumentException("Hex text has an odd length: " + value.length());
            }
            final byte[] bytes = new byte[value.length() / 2];
            for (int index = 0; index < bytes.length; index++) {
                final int high = digitOf(value, index * 2);
                final int low = digitOf(value, index * 2 + 1);
                bytes[index] = (byte) ((high << 4) | low);
            }
            return bytes;
        }

        private static int digitOf(final String value, final int index) {
            final int digit = Character.digit(value.charAt(index), 16);
            if (digit < 0) {
                throw new IllegalArgumentException(
                        "Illegal hex character '" + value.charAt(index) + "' at index " + index);
            }
            return digit;
        }
    }
}
