package com.belsavik.justride.sdk.helpers;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * General string utilities.
 */
public class StringUtils {

    public static boolean isEmpty(@Nullable final CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable final CharSequence value) {
        return !isEmpty(value);
    }

    /**
     * @return true if the string only contains digits (0 to 9).
     * <p>
     * Null will throw NPE.
     * Empty string will return true.
     */
    public static boolean isDigits(@Nonnull final String value) {
        for (char character : value.toCharArray()) {
            // getNumericValue returns -1 for non-numeric characters and 10 or more for letters, so
            // both fail. Digits from other Unicode scripts pass.
            final int number = Character.getNumericValue(character);
            if (number < 0 || number > 9) {
                return false;
            }
        }
        return true;
    }

    public static String convertBytesToString(final byte[] bytes) {
        // Invalid UTF-8 sequences become U+FFFD instead of throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Nonnull
    public static String getNonNullString(@Nullable final String value) {
        return value == null ? "" : value;
    }
}
