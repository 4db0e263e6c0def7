/*
 * Identifies an end user of the client app by an optional app id and account id, compared and
 * hashed as a pair.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * POJO representing an end user of the client app
 */
public class UserIdentity {

    @Nullable
    private final String appId;
    @Nullable
    private final String accountId;

    public UserIdentity(@Nullable final String appId, @Nullable final String accountId) {
        this.appId = appId;
        this.accountId = accountId;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final UserIdentity that = (UserIdentity) other;
        // Either id may be null, and Objects.equals counts null against null as a match.
        return Objects.equals(appId, that.appId) && Objects.equals(accountId, that.accountId);
    }

    @Override
    public int hashCode() {
        // Example: with both ids null, Objects.hash gives 31*(31*1+0)+0 = 961.
        return Objects.hash(appId, accountId);
    }
}
