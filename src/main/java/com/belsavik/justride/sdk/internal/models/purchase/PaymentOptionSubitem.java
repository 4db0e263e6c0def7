/*
 * Holds one entry of a payment option as an immutable value in which every field is nullable, so
 * one class can carry entries of different kinds, each setting only its own fields. Nothing is
 * validated at construction. Callers must decide which fields to read from type and from the
 * option that holds the entry, and must check each for null. equals and hashCode cover all nine
 * fields.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * One entry of a payment option, such as a saved card of the CARD option; only the fields of its
 * kind are set.
 */
public class PaymentOptionSubitem {

    @Nullable
    private final String type;
    @Nullable
    private final String url;
    @Nullable
    private final String token;
    @Nullable
    private final String lastFourDigits;
    /**
     * Kept as the server's string and not parsed here.
     */
    @Nullable
    private final String expiryDate;
    /**
     * A boxed Integer rather than an int, so a missing limit stays null instead of reading as 0.
     */
    @Nullable
    private final Integer lowerLimit;
    /**
     * Null when absent; the constructor does not relate it to lowerLimit.
     */
    @Nullable
    private final Integer upperLimit;
    @Nullable
    private final String upc;
    @Nullable
    private final String billerId;

    public PaymentOptionSubitem(
            @Nullable final String type,
            @Nullable final String url,
            @Nullable final String token,
            @Nullable final String lastFourDigits,
            @Nullable final String expiryDate,
            @Nullable final Integer lowerLimit,
            @Nullable final Integer upperLimit,
            @Nullable final String upc,
            @Nullable final String billerId) {
        this.type = type;
        this.url = url;
        this.token = token;
        this.lastFourDigits = lastFourDigits;
        this.expiryDate = expiryDate;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.upc = upc;
        this.billerId = billerId;
    }

    /**
     * For example "VISA" for a card, "PAYPAL" for a web page, "INCOMM" for cash.
     */
    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * A saved card's token.
     */
    @Nullable
    public String getToken() {
        return token;
    }

    @Nullable
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    @Nullable
    public String getExpiryDate() {
        return expiryDate;
    }

    @Nullable
    public Integer getLowerLimit() {
        return lowerLimit;
    }

    @Nullable
    public Integer getUpperLimit() {
        return upperLimit;
    }

    @Nullable
    public String getUpc() {
        return upc;
    }

    @Nullable
    public String getBillerId() {
        return billerId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOptionSubitem that = (PaymentOptionSubitem) o;
        // The Integer limits compare by value through Objects.equals, so two separately boxed
        // limits with the same value still match.
        return Objects.equals(type, that.type)
                && Objects.equals(url, that.url)
                && Objects.equals(token, that.token)
                && Objects.equals(lastFourDigits, that.lastFourDigits)
                && Objects.equals(expiryDate, that.expiryDate)
                && Objects.equals(lowerLimit, that.lowerLimit)
                && Objects.equals(upperLimit, that.upperLimit)
                && Objects.equals(upc, that.upc)
                && Objects.equals(billerId, that.billerId);
    }

    @Override
    public int hashCode() {
        // Covers the same nine fields as equals, so equal entries always hash alike.
        return Objects.hash(type, url, token, lastFourDigits, expiryDate, lowerLimit, upperLimit, upc, billerId);
    }
}
