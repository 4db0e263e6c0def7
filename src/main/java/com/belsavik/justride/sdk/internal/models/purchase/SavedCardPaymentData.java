/*
 * Carries the client-side choice to pay with a stored card: its token, an optional security code,
 * and an email address that the PaymentData superclass keeps. Only the nested Builder or code in
 * this package can create instances, because the constructor is package-private. equals and
 * hashCode include the inherited email through getEmailAddress().
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.purchase.PaymentData;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Pays with a card saved at an earlier purchase, named by its token. The security code is asked
 * again only where the payment server needs it.
 */
public class SavedCardPaymentData extends PaymentData {

    /**
     * Nullable here, unlike the token in SavedCard, so a SavedCardPaymentData can be built with no
     * token at all.
     */
    @Nullable
    private final String token;
    @Nullable
    private final String securityCode;

    /**
     * Package-private, so code outside this package builds through Builder; the email goes to the
     * superclass constructor before the subclass fields are set.
     */
    SavedCardPaymentData(
            @Nullable final String token,
            @Nullable final String securityCode,
            @Nullable final String emailAddress) {
        super(emailAddress);
        this.token = token;
        this.securityCode = securityCode;
    }

    /**
     * The saved card's token, from {@link com.belsavik.justride.sdk.models.purchase.Card#getSavedToken()}.
     */
    @Nullable
    public String getToken() {
        return token;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SavedCardPaymentData that = (SavedCardPaymentData) o;
        // The email is read through the superclass getter, so two instances that differ only in
        // email are unequal.
        return Objects.equals(token, that.token)
                && Objects.equals(securityCode, that.securityCode)
                && Objects.equals(getEmailAddress(), that.getEmailAddress());
    }

    @Override
    public int hashCode() {
        // Folds the inherited email in with the two local fields, so it stays consistent with
        // equals.
        return Objects.hash(token, securityCode, getEmailAddress());
    }

    /**
     * Builds {@link SavedCardPaymentData}; every field left unset is null.
     */
    public static class Builder {

        @Nullable
        private String token;
        @Nullable
        private String securityCode;
        @Nullable
        private String emailAddress;

        public Builder setToken(@Nullable final String token) {
            this.token = token;
            return this;
        }

        public Builder setSecurityCode(@Nullable final String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        public Builder setEmailAddress(@Nullable final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current state, so one builder can
         * produce several objects, each reflecting the setters called before it.
         */
        public SavedCardPaymentData build() {
            return new SavedCardPaymentData(token, securityCode, emailAddress);
        }
    }
}
