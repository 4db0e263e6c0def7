/*
 * Carries a card paid with for the first time, together with a billing Address and a flag asking
 * for the card to be kept. Every field is final and set once by the constructor. The four card
 * fields may be null, while the address is annotated non-null. equals and hashCode cover every
 * field, including the card number and security code, so two cards match only when all their
 * details are identical.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card paid with for the first time, as sent to the payment server.
 */
public class NewCard extends PaymentMethod {

    @Nullable
    private final String cardholderName;
    @Nullable
    private final String cardNumber;
    @Nullable
    private final String expiryDate;
    @Nullable
    private final String securityCode;
    /**
     * The only field annotated non-null, although the constructor stores whatever it is given
     * without a null check.
     */
    @Nonnull
    private final Address address;
    /**
     * Read through shouldSave rather than a get-style accessor.
     */
    private final boolean save;

    public NewCard(
            @Nullable final String cardholderName,
            @Nullable final String cardNumber,
            @Nullable final String expiryDate,
            @Nullable final String securityCode,
            @Nonnull final Address address,
            final boolean save) {
        this.cardholderName = cardholderName;
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.securityCode = securityCode;
        this.address = address;
        this.save = save;
    }

    @Nullable
    public String getCardholderName() {
        return cardholderName;
    }

    @Nullable
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * The expiry date as "MM/YY".
     */
    @Nullable
    public String getExpiryDate() {
        return expiryDate;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    @Nonnull
    public Address getAddress() {
        return address;
    }

    /**
     * Whether the payment server keeps the card for later purchases.
     */
    public boolean shouldSave() {
        return save;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a NewCard never equals another PaymentMethod subclass,
        // even one holding the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final NewCard that = (NewCard) o;
        return Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(cardNumber, that.cardNumber)
                && Objects.equals(expiryDate, that.expiryDate)
                && Objects.equals(securityCode, that.securityCode)
                && Objects.equals(address, that.address)
                && save == that.save;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal cards always hash alike; the boolean is
        // boxed by Objects.hash.
        return Objects.hash(cardholderName, cardNumber, expiryDate, securityCode, address, save);
    }
}
