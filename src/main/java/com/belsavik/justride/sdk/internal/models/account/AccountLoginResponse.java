/*
 * Carries the login answer as values fixed at construction: three strings and an
 * AccountLoginResult, each of which may be null. Equality first defers to BrokerResponse.equals
 * and then compares the four fields, so a change in the nested result's reason or device details
 * makes two responses unequal. hashCode mixes the same four values with the superclass hash, which
 * keeps it consistent with equals.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Broker response to a login: the account's id, username and e-mail address, and the login result.
 * The session token of a successful login comes in the response header.
 */
public class AccountLoginResponse extends BrokerResponse {

    @Nullable
    private final String accountId;
    @Nullable
    private final String username;
    @Nullable
    private final String emailAddress;
    @Nullable
    private final AccountLoginResult loginResult;

    /**
     * Parameters run accountId, username, emailAddress, loginResult; the first three are all
     * strings, so swapped arguments still compile.
     */
    public AccountLoginResponse(
            @Nullable final String accountId,
            @Nullable final String username,
            @Nullable final String emailAddress,
            @Nullable final AccountLoginResult loginResult
    ) {
        this.accountId = accountId;
        this.username = username;
        this.emailAddress = emailAddress;
        this.loginResult = loginResult;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nullable
    public AccountLoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Only exact AccountLoginResponse instances can match, and loginResult is compared through
     * AccountLoginResult.equals, which in turn compares the reason and the nested AdditionalInfo.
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
        final AccountLoginResponse that = (AccountLoginResponse) o;
        return Objects.equals(accountId, that.accountId)
                && Objects.equals(username, that.username)
                && Objects.equals(emailAddress, that.emailAddress)
                && Objects.equals(loginResult, that.loginResult);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), accountId, username, emailAddress, loginResult);
    }
}
