/*
 * Carries the typed-in details of a new card, a flag for saving it, and an optional receipt email,
 * as a PaymentData subtype. Callers fill a Builder field by field and call build, which passes
 * every value to the package-private constructor; the email goes up to PaymentData. The class
 * stores the values exactly as given, with no formatting or checks of its own, and equality and
 * hashing cover all seven values.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The details of a card not used before, typed in by the user. The card number, expiry date and
 * security code are checked before any request is sent.
 */
public class NewCardPaymentData extends PaymentData {

    @Nullable
    private final String cardholderName;
    @Nullable
    private final String fullPAN;
    @Nullable
    private final String cardExpiryDate;
    @Nullable
    private final String securityCode;
    @Nullable
    private final String postalCode;
    /**
     * A primitive boolean, so unlike the other fields it is never null; a card built without
     * calling setShouldSave gets false.
     */
    private final boolean shouldSave;

    /**
     * Package-private, so outside this package only Builder creates instances. Argument order
     * matters: five adjacent String parameters would accept swapped values without a compile
     * error.
     */
    NewCardPaymentData(
            @Nullable final String cardholderName,
            @Nullable final String fullPAN,
            @Nullable final String cardExpiryDate,
            @Nullable final String securityCode,
            @Nullable final String postalCode,
            final boolean shouldSave,
            @Nullable final String emailAddress) {
        super(emailAddress);
        this.cardholderName = cardholderName;
        this.fullPAN = fullPAN;
        this.cardExpiryDate = cardExpiryDate;
        this.securityCode = securityCode;
        this.postalCode = postalCode;
        this.shouldSave = shouldSave;
    }

    @Nullable
    public String getCardholderName() {
        return cardholderName;
    }

    /**
     * The full card number, digits only.
     */
    @Nullable
    public String getFullPAN() {
        return fullPAN;
    }

    /**
     * The expiry date as "MM/YY", for example "09/27".
     */
    @Nullable
    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Whether the card should be saved for later purchases.
     */
    public boolean getShouldSave() {
        return shouldSave;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final NewCardPaymentData that = (NewCardPaymentData) o;
        // The boolean is compared first with ==, then each nullable String through Objects.equals,
        // where two nulls match. The email comes from the superclass getter because its field is
        // private.
        return shouldSave == that.shouldSave
                && Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(fullPAN, that.fullPAN)
                && Objects.equals(cardExpiryDate, that.cardExpiryDate)
                && Objects.equals(securityCode, that.securityCode)
                && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(getEmailAddress(), that.getEmailAddress());
    }

    @Override
    public int hashCode() {
        // Uses the same seven values as equals, so equal objects hash alike; Objects.hash boxes
        // shouldSave to a Boolean.
        return Objects.hash(cardholderName, fullPAN, cardExpiryDate, securityCode, postalCode,
                shouldSave, getEmailAddress());
    }

    /**
     * Builds {@link NewCardPaymentData}; every field left unset is null, and shouldSave false.
     */
    public static class Builder {

        @Nullable
        private String cardholderName;
        @Nullable
        private String fullPAN;
        @Nullable
        private String cardExpiryDate;
        @Nullable
        private String securityCode;
        @Nullable
        private String postalCode;
        /**
         * Starts false through Java's default for a boolean field, just as the String fields start
         * null.
         */
        private boolean shouldSave;
        @Nullable
        private String emailAddress;

        public Builder setCardholderName(@Nullable final String cardholderName) {
            this.cardholderName = cardholderName;
            return this;
        }

        public Builder setFullPAN(@Nullable final String fullPAN) {
            this.fullPAN = fullPAN;
            return this;
        }

        public Builder setCardExpiryDate(@Nullable final String cardExpiryDate) {
            this.cardExpiryDate = cardExpiryDate;
            return this;
        }

        public Builder setSecurityCode(@Nullable final String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        public Builder setPostalCode(@Nullable final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public Builder setShouldSave(final boolean shouldSave) {
            this.shouldSave = shouldSave;
            return this;
        }

        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        /**
         * Reads the builder's current fields on each call, so repeated calls give separate but
         * equal objects, and the builder stays usable afterwards.
         */
        public NewCardPaymentData build() {
            return new NewCardPaymentData(cardholderName, fullPAN, cardExpiryDate, securityCode,
                    postalCode, shouldSave, emailAddress);
        }
    }
}
