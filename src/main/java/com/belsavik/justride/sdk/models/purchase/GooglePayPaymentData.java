/*
 * Carries a Google Pay token and an optional receipt email as a PaymentData subtype. It is made
 * through its nested Builder because the constructor is package-private.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Pays with the token Google Pay returns for the payment data request of
 * {@link GooglePayPaymentOption#getPaymentDataRequest()}.
 */
public class GooglePayPaymentData extends PaymentData {

    @Nullable
    private final String token;

    /**
     * Package-private, so code outside this package can create instances only through Builder. The
     * email is handed to PaymentData, which keeps it private.
     */
    GooglePayPaymentData(@Nullable final String token, @Nullable final String emailAddress) {
        super(emailAddress);
        this.token = token;
    }

    /**
     * The payment token from Google Pay's answer
     * (paymentMethodData.tokenizationData.token).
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
        final GooglePayPaymentData that = (GooglePayPaymentData) o;
        // The email is read through getEmailAddress because the PaymentData field is private. Two
        // objects whose token and email are both null compare equal.
        return Objects.equals(token, that.token)
                && Objects.equals(getEmailAddress(), that.getEmailAddress());
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, getEmailAddress());
    }

    /**
     * Builds {@link GooglePayPaymentData}; every field left unset is null.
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
         * Each call makes a new instance from the current values, so one builder can produce
         * several objects, and later setter calls do not change objects already built.
         */
        public GooglePayPaymentData build() {
            return new GooglePayPaymentData(token, emailAddress);
        }
    }
}
