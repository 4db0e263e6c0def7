package com.belsavik.justride.sdk.helpers;

import javax.annotation.Nonnull;

/**
 * Checks a payment card number against its Luhn (mod 10) check digit.
 */
public class LuhnAlgorithm {

    /**
     * Doubles every second digit from the right (subtracting 9 when the result is above 9) and
     * adds all digits; the number is valid when the sum is a multiple of 10. Empty text or text
     * with anything but ASCII digits is not valid. Example: "4111111111111111" is valid,
     * "4111111111111112" is not.
     */
    public boolean isValid(@Nonnull final String number) {
        if (number.isEmpty()) {
            return false;
        }
        int sum = 0;
        boolean doubleDigit = false;
        for (int index = number.length() - 1; index >= 0; index--) {
            final char character = number.charAt(index);
            if (character < '0' || character > '9') {
                return false;
            }
            int digit = character - '0';
            if (doubleDigit) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }
        return sum % 10 == 0;
    }
}
