/*
 * Immutable account record compared by value over username, account id and e-mail address, any of
 * which may be null. LoginStatus relies on this equality: an instance with all three fields null
 * is how it recognises a logged-out user.
 */
package com.belsavik.justride.sdk.models.account;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The user account logged in on this device: its username, account id and e-mail address as the
 * server returned them.
 */
public class UserAccount {

    @Nullable
    private final String username;
    @Nullable
    private final String accountId;
    @Nullable
    private final String emailAddress;

    public UserAccount(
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UserAccount that = (UserAccount) o;
        // All three fields may be null, so each goes through Objects.equals; two accounts that
        // both lack an e-mail address are equal when the other fields match.
        return Objects.equals(username, that.username)
                && Objects.equals(accountId, that.accountId)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        // Same three fields as equals; adding a field to one without the other would break hashed
        // lookups.
        return Objects.hash(username, accountId, emailAddress);
    }
}
