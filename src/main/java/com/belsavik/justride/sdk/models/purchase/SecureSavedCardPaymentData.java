/*
 * Describes payment with a card saved earlier, named by its token, plus the email address that
 * PaymentData keeps. Instances are made only through the Builder, which sets either value and
 * passes both to the package-private constructor. Equality and hashing cover the token and the
 * email together.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Saved-card payment data whose security code is not held here: the secure text view puts it in
 * encrypted memory under the finalised order's ID (or the top-up's ID).
 */
public class SecureSavedCardPaymentData extends PaymentData {

    @Nullable
    private final String token;

    /**
     * The email goes up to PaymentData, and only the token is stored in this class.
     */
    SecureSavedCardPaymentData(@Nullable final String token, @Nullable final String emailAddress) {
        super(emailAddress);
        this.token = token;
    }

    /**
     * The saved card's token, from {@link Card#getSavedToken()}.
     */
    @Nullable
    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SecureSavedCardPaymentData that = (SecureSavedCardPaymentData) o;
        // The same token with different emails gives unequal objects, because the inherited email
        // is part of the comparison.
        return Objects.equals(token, that.token)
                && Objects.equals(getEmailAddress(), that.getEmailAddress());
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, getEmailAddress());
    }

    /**
     * Builds {@link SecureSavedCardPaymentData}; every field left unset is null.
     */
    public static class Builder {

        @Nullable
        private String token;
        @Nullable
        private String emailAddress;

        public Builder setToken(@Nullable final String token) {
            this.token = token;
            return this;
        }

        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        /**
         * A builder with nothing set produces an object whose token and email are both null.
         */
        public SecureSavedCardPaymentData build() {
            return new SecureSavedCardPaymentData(token, emailAddress);
        }
    }
}
