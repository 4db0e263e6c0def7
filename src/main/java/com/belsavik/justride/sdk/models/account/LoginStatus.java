/*
 * Wraps a UserAccount so that being logged out is represented by a fixed all-null account rather
 * than by null, which keeps getUserAccount non-null and turns the login check into a value
 * comparison.
 */
package com.belsavik.justride.sdk.models.account;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Whether a user is logged in on this device, and as which account. When nobody is logged in the
 * status holds {@link #LOGGED_OUT_USER_ACCOUNT}.
 */
public class LoginStatus {

    /**
     * The account a logged-out status holds: every field is null.
     */
    public static final UserAccount LOGGED_OUT_USER_ACCOUNT = new UserAccount(null, null, null);

    @Nonnull
    private final UserAccount userAccount;

    /**
     * A null account (a session with no stored account, such as the device's own) is taken as
     * logged out.
     */
    public LoginStatus(@Nullable final UserAccount userAccount) {
        this.userAccount = userAccount == null ? LOGGED_OUT_USER_ACCOUNT : userAccount;
    }

    /**
     * Compares by value, not identity: any UserAccount whose three fields are all null counts as
     * logged out, while one with only a username set counts as logged in.
     */
    public boolean isLoggedIn() {
        return !LOGGED_OUT_USER_ACCOUNT.equals(userAccount);
    }

    /**
     * @return the logged-in account, or {@link #LOGGED_OUT_USER_ACCOUNT} when nobody is logged in.
     */
    @Nonnull
    public UserAccount getUserAccount() {
        return userAccount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LoginStatus that = (LoginStatus) o;
        // Two logged-out statuses are equal because both hold the same all-null account.
        return Objects.equals(userAccount, that.userAccount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userAccount);
    }
}
