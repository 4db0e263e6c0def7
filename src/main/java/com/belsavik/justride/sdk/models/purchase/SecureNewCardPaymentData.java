/*
 * Describes payment with a card the user types in. It holds the cardholder name, expiry date,
 * postal code and the save choice, and PaymentData holds the email address. The card number and
 * security code are never fields here. Instances come only from the Builder, since the constructor
 * is package-private. Its setters each set one field and return the builder, and build passes all
 * five values to the constructor, which hands the email up to PaymentData and stores the rest.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * New-card payment data whose card number and security code the secure text views keep in encrypted
 * memory, where the SDK reads them when it pays.
 */
public class SecureNewCardPaymentData extends PaymentData {

    @Nullable
    private final String cardholderName;
    @Nullable
    private final String cardExpiryDate;
    @Nullable
    private final String postalCode;
    /**
     * Primitive, so it can never be null. It is false unless setShouldSave(true) was called on the
     * builder.
     */
    private final boolean shouldSave;

    SecureNewCardPaymentData(
            @Nullable final String cardholderName,
            @Nullable final String cardExpiryDate,
            @Nullable final String postalCode,
            final boolean shouldSave,
            @Nullable final String emailAddress) {
        // The email lives in PaymentData and is read back through getEmailAddress for equality and
        // hashing.
        super(emailAddress);
        this.cardholderName = cardholderName;
        this.cardExpiryDate = cardExpiryDate;
        this.postalCode = postalCode;
        this.shouldSave = shouldSave;
    }

    @Nullable
    public String getCardholderName() {
        return cardholderName;
    }

    /**
     * The expiry date as "MM/YY", for example "09/27".
     */
    @Nullable
    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Named as a question rather than a getter, and reports whether the card should be saved after
     * payment.
     */
    public boolean shouldSave() {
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
        final SecureNewCardPaymentData that = (SecureNewCardPaymentData) o;
        // The getClass test keeps other PaymentData kinds from matching. The email from the
        // superclass is compared too, so two cards that differ only in email are not equal.
        return shouldSave == that.shouldSave
                && Objects.equals(cardholderName, that.cardholderName)
                && Objects.equals(cardExpiryDate, that.cardExpiryDate)
                && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(getEmailAddress(), that.getEmailAddress());
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, the inherited email included.
        return Objects.hash(cardholderName, cardExpiryDate, postalCode, shouldSave, getEmailAddress());
    }

    /**
     * Builds {@link SecureNewCardPaymentData}; every field left unset is null, and shouldSave
     * false.
     */
    public static class Builder {

        @Nullable
        private String cardholderName;
        @Nullable
        private String cardExpiryDate;
        @Nullable
        private String postalCode;
        /**
         * Defaults to false when setShouldSave is never called.
         */
        private boolean shouldSave;
        @Nullable
        private String emailAddress;

        public Builder setCardholderName(@Nullable final String cardholderName) {
            this.cardholderName = cardholderName;
            return this;
        }

        public Builder setCardExpiryDate(@Nullable final String cardExpiryDate) {
            this.cardExpiryDate = cardExpiryDate;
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
         * build does not reset the builder, so calling it twice without changes gives two equal
         * objects.
         */
        public SecureNewCardPaymentData build() {
            return new SecureNewCardPaymentData(cardholderName, cardExpiryDate, postalCode,
                    shouldSave, emailAddress);
        }
    }
}
