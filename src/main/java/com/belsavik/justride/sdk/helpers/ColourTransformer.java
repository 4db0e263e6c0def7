/*
 * Parses hex colour text digit by digit into a 32-bit ARGB int, adding full opacity when only six
 * digits are given. It throws the checked ColourTransformerException for anything it cannot read.
 */
package com.belsavik.justride.sdk.helpers;

import javax.annotation.Nullable;

/**
 * Turns the brand data's hex colour strings into packed ARGB colour ints, as Android views take
 * them.
 */
public final class ColourTransformer {

    private static final int OPAQUE_ALPHA = 0xff000000;

    private ColourTransformer() {
    }

    /**
     * Takes "RRGGBB" (opaque) or "AARRGGBB" hex digits, with or without a leading '#'.
     *
     * @throws ColourTransformerException for null or any other text.
     */
    public static int transformToInt(@Nullable final String colour)
            throws ColourTransformerException {
        if (colour == null) {
            throw new ColourTransformerException("No colour given");
        }
        final String digits = colour.startsWith("#") ? colour.substring(1) : colour;
        if (digits.length() != 6 && digits.length() != 8) {
            throw new ColourTransformerException("Unknown colour format: " + colour);
        }

        // The digits build up in a long; the cast below keeps the low 32 bits, so an alpha of FF
        // gives a negative int.
        long value = 0;
        for (int index = 0; index < digits.length(); index++) {
            final int digit = Character.digit(digits.charAt(index), 16);
            if (digit < 0) {
                throw new ColourTransformerException("Unknown colour format: " + colour);
            }
            value = (value << 4) | digit;
        }

        // "#FF8800" has six digits, giving the value 0xFF8800, which becomes 0xFFFF8800;
        // "80FF8800" keeps its 0x80 alpha.
        return digits.length() == 6 ? OPAQUE_ALPHA | (int) value : (int) value;
    }
}
