/*
 * Holds just the e-mail address a reset is asked for, fixed at construction. Equality and hashing
 * combine BrokerRequest's comparison with this one address.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Broker request to reset the password of the account with the given e-mail address.
 */
public class AccountPasswordResetRequest extends BrokerRequest {

    @Nonnull
    private final String emailAddress;

    /**
     * The address is stored as given, with no trimming, case folding or format check, so "A@x" and
     * "a@x" make unequal requests.
     */
    public AccountPasswordResetRequest(@Nonnull final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final AccountPasswordResetRequest that = (AccountPasswordResetRequest) o;
        return Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), emailAddress);
    }
}
