/*
 * Bundles the current and the new password for a change request. Both are required, fixed at
 * construction and meant never to be null. equals and hashCode add both strings to whatever
 * BrokerRequest compares.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Broker request to change the logged-in user's password, giving the existing one and the new one.
 */
public class AccountPasswordChangeRequest extends BrokerRequest {

    @Nonnull
    private final String existingPassword;
    @Nonnull
    private final String newPassword;

    /**
     * Nothing here checks for null or compares the two passwords, so a request whose new password
     * equals the existing one is built exactly as given.
     */
    public AccountPasswordChangeRequest(
            @Nonnull final String existingPassword,
            @Nonnull final String newPassword
    ) {
        this.existingPassword = existingPassword;
        this.newPassword = newPassword;
    }

    @Nonnull
    public String getExistingPassword() {
        return existingPassword;
    }

    @Nonnull
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Objects.equals is used although the fields are annotated non-null, so a null passed in by
     * mistake still compares without throwing.
     */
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
        final AccountPasswordChangeRequest that = (AccountPasswordChangeRequest) o;
        return Objects.equals(existingPassword, that.existingPassword)
                && Objects.equals(newPassword, that.newPassword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), existingPassword, newPassword);
    }
}
