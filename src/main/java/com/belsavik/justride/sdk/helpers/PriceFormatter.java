/*
 * Turns an amount in minor units into localized text. A known currency code gets the locale's
 * currency format with that currency's decimal places. An unknown code falls back to the raw code
 * followed by a plain number with two decimal places.
 */
package com.belsavik.justride.sdk.helpers;

import com.belsavik.justride.sdk.models.ticket.Price;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

import javax.annotation.Nonnull;

/**
 * Formats a price for display in the device's locale.
 */
public class PriceFormatter {

    /**
     * Fraction digits assumed for a currency code the platform does not know.
     */
    private static final int UNKNOWN_CURRENCY_FRACTION_DIGITS = 2;

    /**
     * Shows the amount, in minor units, with the currency symbol in the default locale, for
     * example 1250 GBP as "£12.50"; an unknown currency as "XYZ 12.50".
     */
    @Nonnull
    public String format(@Nonnull final Price price) {
        final long amount = price.getAmount();
        final String currencyCode = price.getCurrencyCode();

        final Currency currency;
        try {
            // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO
            // 4217 currency, which selects the fallback below.
            currency = Currency.getInstance(currencyCode);
        } catch (final IllegalArgumentException unknownCurrency) {
            final NumberFormat numberFormat = NumberFormat.getNumberInstance();
            setFractionDigits(numberFormat, UNKNOWN_CURRENCY_FRACTION_DIGITS);
            return currencyCode + " " + numberFormat.format(
                    BigDecimal.valueOf(amount, UNKNOWN_CURRENCY_FRACTION_DIGITS));
        }

        // Pseudo-currencies report -1 fraction digits; they are shown as whole amounts.
        final int fractionDigits = Math.max(currency.getDefaultFractionDigits(), 0);
        // JPY has 0 fraction digits, so an amount of 500 scales to 500 and prints with no
        // decimals.
        final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(currency);
        setFractionDigits(currencyFormat, fractionDigits);
        return currencyFormat.format(BigDecimal.valueOf(amount, fractionDigits));
    }

    private static void setFractionDigits(
            @Nonnull final NumberFormat numberFormat,
            final int fractionDigits
    ) {
        // Setting the minimum and maximum alike fixes the number of decimals, so 1200 GBP shows as
        // "12.00" rather than "12".
        numberFormat.setMinimumFractionDigits(fractionDigits);
        numberFormat.setMaximumFractionDigits(fractionDigits);
    }
}
