/*
 * Groups the account use case errors under the "account" domain, with a code from 100 to 107
 * chosen by the caller and an optional underlying error as the cause.
 */
package com.belsavik.justride.sdk.error.account;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from the account use cases: logging out, changing the password, creating an account or
 * an entitlement, and reading the account history.
 */
public class AccountError extends Error {
    public static final String DOMAIN_ACCOUNT = "account";

    /**
     * The broker mappings build errors in this domain by its name, "account", so the domain and
     * these codes must stay in step with them.
     */
    public static final Integer CODE_NOT_LOGGED_IN = 100;
    public static final Integer CODE_ANOTHER_USER_ALREADY_LOGGED_IN = 101;
    public static final Integer CODE_WEAK_PASSWORD = 102;
    public static final Integer CODE_CHANGE_PASSWORD_FAILED_INCORRECT_PASSWORD = 103;
    public static final Integer CODE_CREATION_FAILED_INVALID_EMAIL_FORMAT = 104;
    public static final Integer CODE_CREATION_FAILED_USERNAME_UNAVAILABLE = 105;
    public static final Integer CODE_PAGE_SIZE_MUST_BE_POSITIVE = 106;
    public static final Integer CODE_PAGE_SIZE_EXCEEDS_MAXIMUM = 107;

    public AccountError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        // The description is kept as given and may be null. Nothing checks that the code is one of
        // the constants above, and the same number can mean something else in another domain, such
        // as 100 in account.access.
        super(DOMAIN_ACCOUNT, code, description, underlyingError);
    }
}
