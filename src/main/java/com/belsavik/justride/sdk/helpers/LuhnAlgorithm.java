/*
 * Scans the card digits from right to left, doubling every second one, and accepts the number when
 * the sum is a multiple of 10.
 */
package com.belsavik.justride.sdk.helpers;

import javax.annotation.Nonnull;

/**
 * Checks a payment card number against its Luhn (mod 10) check digit.
 */
public class LuhnAlgorithm {

    /**
     * The Luhn check of a card number; empty text or anything but ASCII digits is not valid.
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
            // The rightmost check digit is added as it is. A doubled digit over 9 has 9 taken off,
            // so 8 becomes 16 and then 7. "79927398713" sums to 70 and is valid.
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
