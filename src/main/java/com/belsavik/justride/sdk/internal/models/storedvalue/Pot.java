/*
 * Models one pot of stored value: an amount held as a long, its currency code and the top-up
 * restrictions that apply to it. The fields are assigned once and only read afterwards. equals and
 * hashCode compare all three.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;

public class Pot {

    private long amount;
    @Nonnull private String currencyCode;
    @Nonnull private TopUpRestrictions topUpRestrictions;

    public Pot(
            long amount,
            @Nonnull String currencyCode,
            @Nonnull TopUpRestrictions topUpRestrictions
    ) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.topUpRestrictions = topUpRestrictions;
    }

    public long getAmount() {
        return amount;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Nonnull
    public TopUpRestrictions getTopUpRestrictions() {
        return topUpRestrictions;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        Pot pot = (Pot) object;
        // The amount is compared numerically with ==. Two pots holding 500 match only if
        // currencyCode and topUpRestrictions also match, so the same amount under two currency
        // codes gives unequal pots.
        return amount == pot.amount &&
                currencyCode.equals(pot.currencyCode) &&
                topUpRestrictions.equals(pot.topUpRestrictions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, currencyCode, topUpRestrictions);
    }
}
