package com.belsavik.justride.sdk.helpers;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

/**
 * Base32 text encoding (RFC 4648 alphabet A-Z and 2-7, padded with '=').
 */
public class Base32 {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();
    private static final char PADDING = '=';

    @Nonnull
    public String encode(@Nonnull final byte[] value) {
        final StringBuilder text = new StringBuilder(((value.length + 4) / 5) * 8);
        long buffer = 0;
        int bitCount = 0;
        for (final byte element : value) {
            buffer = (buffer << 8) | (element & 0xff);
            bitCount += 8;
            while (bitCount >= 5) {
                bitCount -= 5;
                text.append(ALPHABET[(int) ((buffer >> bitCount) & 0x1f)]);
            }
        }
        if (bitCount > 0) {
            text.append(ALPHABET[(int) ((buffer << (5 - bitCount)) & 0x1f)]);
        }
        while (text.length() % 8 != 0) {
            text.append(PADDING);
        }
        return text.toString();
    }

    /**
     * Decodes Base32 text in either case; padding is optional. An illegal character throws
     * IllegalArgumentException.
     */
    @Nonnull
    public byte[] decode(@Nonnull final String value) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream((value.length() * 5) / 8);
        long buffer = 0;
        int bitCount = 0;
        for (int index = 0; index < value.length(); index++) {
            final char character = Character.toUpperCase(value.charAt(index));
            if (character == PADDING) {
                break;
            }
            final int digit;
            if (character >= 'A' && character <= 'Z') {
                digit = character - 'A';
            } else if (character >= '2' && character <= '7') {
                digit = character - '2' + 26;
            } else {
                throw new IllegalArgumentException(
                        "Illegal Base32 character '" + value.charAt(index) + "' at index " + index);
            }
            buffer = (buffer << 5) | digit;
            bitCount += 5;
            if (bitCount >= 8) {
                bitCount -= 8;
                bytes.write((int) ((buffer >> bitCount) & 0xff));
            }
        }
        return bytes.toByteArray();
    }
}
