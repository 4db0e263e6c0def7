/*
 * Labels failures to read, write or delete the stored user account with the "account.access"
 * domain. Its codes 100 to 102 repeat AccountError's numbers, so only the domain tells them apart.
 */
package com.belsavik.justride.sdk.error.account;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error that has occurred while trying to read/write/delete the user account in the store.
 */
public class UserAccountAccessError extends Error {
    public static final String DOMAIN_USER_ACCOUNT_ACCESS = "account.access";

    /**
     * Codes follow the other access errors: 100 read, 101 write and 102 delete.
     */
    public static final Integer CODE_READ_FAILED = 100;
    public static final Integer CODE_WRITE_FAILED = 101;
    public static final Integer CODE_DELETE_FAILED = 102;

    public UserAccountAccessError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        // Passing the store's failure as the underlying error keeps it in the recursive
        // description.
        super(DOMAIN_USER_ACCOUNT_ACCESS, code, description, underlyingError);
    }
}
