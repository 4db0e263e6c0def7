/*
 * Carries the new account's details as three final strings, any of which may be null. equals
 * requires the same concrete class and agreement from BrokerResponse.equals before comparing the
 * strings, and hashCode mixes the same values with the superclass hash.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Broker response to an account creation: the new account's username, id and e-mail address. The
 * session token of the new account comes in the response header.
 */
public class CreateUserAccountResponse extends BrokerResponse {

    @Nullable
    private final String username;
    @Nullable
    private final String accountId;
    @Nullable
    private final String emailAddress;

    /**
     * Parameters run username, accountId, emailAddress, unlike AccountLoginResponse, which puts
     * accountId first; as all three are strings, swapped arguments still compile.
     */
    public CreateUserAccountResponse(
            @Nullable final String username,
            @Nullable final String accountId,
            @Nullable final String emailAddress
    ) {
        this.username = username;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * A null field equals only a null in the same field of the other response.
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
        final CreateUserAccountResponse that = (CreateUserAccountResponse) o;
        return Objects.equals(username, that.username)
                && Objects.equals(accountId, that.accountId)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), username, accountId, emailAddress);
    }
}
