/*
 * Reports why data handed over by a client app could not be taken into the SDK, under the
 * "data_migration" domain. Codes 100 to 107 cover a missing entitlement, a missing or invalid
 * device account, an invalid user account or token, and an item that already exists.
 */
package com.belsavik.justride.sdk.error.data_migration;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from migrating a client app's data (device account, user account and
 * authentication token) into the SDK.
 */
public class DataMigrationError extends Error {
    public static final String DOMAIN_DATA_MIGRATION = "data_migration";

    public static final Integer CODE_NO_ENTITLEMENT = 100;
    public static final Integer CODE_NO_DEVICE_ACCOUNT_PROVIDED = 101;
    public static final Integer CODE_INVALID_DEVICE_ACCOUNT = 102;
    public static final Integer CODE_INVALID_USER_ACCOUNT = 103;
    public static final Integer CODE_INVALID_AUTHENTICATION_TOKEN = 104;
    public static final Integer CODE_DEVICE_ACCOUNT_EXISTS = 105;
    public static final Integer CODE_USER_ACCOUNT_EXISTS = 106;
    /**
     * Codes 105 to 107 pair with 102 to 104 item by item: device account, user account, then
     * token.
     */
    public static final Integer CODE_AUTHENTICATION_TOKEN_EXISTS = 107;

    public DataMigrationError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_DATA_MIGRATION, code, description, underlyingError);
    }
}
