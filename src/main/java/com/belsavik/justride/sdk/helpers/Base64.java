/*
 * A Base64 codec between byte arrays and text. The encoder packs each three bytes into a 24-bit
 * group and emits four alphabet characters, padding the last group with '='. The decoder reverses
 * this, gathering 6-bit values until four of them make three bytes. Encoder and Decoder hold no
 * fields, so one instance can be reused for many calls.
 */
package com.belsavik.justride.sdk.helpers;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

/**
 * Base64 text encoding (RFC 4648), written out here because java.util.Base64 is missing below
 * Android API 26.
 */
public final class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final char PADDING = '=';

    private Base64() {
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
     * Encodes bytes as Base64 text in the standard alphabet, padded with '=' and without line
     * breaks.
     */
    public static class Encoder {

        @Nonnull
        public String encode(@Nonnull final byte[] value) {
            // The capacity is exactly the output length, since every started group of three bytes
            // gives four characters; for example, 4 bytes give ((4 + 2) / 3) * 4 = 8.
            final StringBuilder text = new StringBuilder(((value.length + 2) / 3) * 4);
            int index = 0;
            while (index + 2 < value.length) {
                // Masking with 0xff stops a negative byte from sign-extending. For "Man" (77, 97,
                // 110) the group is 0x4D616E, which yields "TWFu".
                final int group = ((value[index] & 0xff) << 16)
                        | ((value[index + 1] & 0xff) << 8)
                        | (value[index + 2] & 0xff);
                text.append(ALPHABET[(group >> 18) & 0x3f]);
                text.append(ALPHABET[(group >> 12) & 0x3f]);
                text.append(ALPHABET[(group >> 6) & 0x3f]);
                text.append(ALPHABET[group & 0x3f]);
                index += 3;
            }

            // Zero, one or two bytes remain here; zero adds nothing, so an empty array encodes to
            // an empty string.
            final int remaining = value.length - index;
            if (remaining == 1) {
                // One byte gives 8 bits, enough for two characters plus two pads; "M" encodes as
                // "TQ==".
                final int group = (value[index] & 0xff) << 16;
                text.append(ALPHABET[(group >> 18) & 0x3f]);
                text.append(ALPHABET[(group >> 12) & 0x3f]);
                text.append(PADDING);
                text.append(PADDING);
            } else if (remaining == 2) {
                final int group = ((value[index] & 0xff) << 16) | ((value[index + 1] & 0xff) << 8);
                text.append(ALPHABET[(group >> 18) & 0x3f]);
                text.append(ALPHABET[(group >> 12) & 0x3f]);
                text.append(ALPHABET[(group >> 6) & 0x3f]);
                text.append(PADDING);
            }
            return text.toString();
        }
    }

    /**
     * Decodes standard or URL-safe Base64 (JSON Web Token parts use it), skipping whitespace and
     * not requiring the '=' padding; anything else throws IllegalArgumentException.
     */
    public static class Decoder {

        @Nonnull
        public byte[] decode(@Nonnull final String value) {
            // Four characters decode to at most three bytes, so this capacity is an upper bound on
            // the output.
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream((value.length() * 3) / 4);
            int group = 0;
            int groupLength = 0;
            // Once any '=' has been seen, only whitespace or more '=' may follow; the number of
            // '=' characters is not checked.
            boolean paddingReached = false;

            for (int index = 0; index < value.length(); index++) {
                final char character = value.charAt(index);
                if (Character.isWhitespace(character)) {
                    continue;
                }
                if (character == PADDING) {
                    paddingReached = true;
                    continue;
                }
                if (paddingReached) {
                    throw new IllegalArgumentException(
                            "Base64 data continues after padding at index " + index);
                }

                // Each character adds 6 bits; after four characters the 24-bit group splits into
                // three bytes and then resets.
                group = (group << 6) | valueOf(character, index);
                groupLength++;
                if (groupLength == 4) {
                    bytes.write((group >> 16) & 0xff);
                    bytes.write((group >> 8) & 0xff);
                    bytes.write(group & 0xff);
                    group = 0;
                    groupLength = 0;
                }
            }

            // A lone trailing character holds only 6 bits, less than a byte, so it is rejected.
            if (groupLength == 1) {
                throw new IllegalArgumentException("Base64 data ends with an incomplete group");
            } else if (groupLength == 2) {
                // Two characters hold 12 bits, and the top 8 make one byte. For example, "TQ"
                // gives 19 and 16, the group is 1232, and shifting right by 4 gives 77.
                bytes.write((group >> 4) & 0xff);
            } else if (groupLength == 3) {
                // Three characters hold 18 bits; the top 16 make two bytes and the lowest 2 bits
                // are dropped.
                bytes.write((group >> 10) & 0xff);
                bytes.write((group >> 2) & 0xff);
            }
            return bytes.toByteArray();
        }

        /**
         * Maps '+' or '-' to 62 and '/' or '_' to 63, so both alphabets are accepted, even mixed
         * in one string; the index only feeds the error message.
         */
        private static int valueOf(final char character, final int index) {
            if (character >= 'A' && character <= 'Z') {
                return character - 'A';
            } else if (character >= 'a' && character <= 'z') {
                return character - 'a' + 26;
            } else if (character >= '0' && character <= '9') {
                return character - '0' + 52;
            } else if (character == '+' || character == '-') {
                return 62;
            } else if (character == '/' || character == '_') {
                return 63;
            }
            throw new IllegalArgumentException(
                    "Illegal Base64 character '" + character + "' at index " + index);
        }
    }
}
