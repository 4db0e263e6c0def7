/*
 * Reports failed deletions from device storage under the "storage" domain: 100 for a ticket and
 * 101 for the authentication token, with the cause passed on.
 */
package com.belsavik.justride.sdk.error.storage;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from deleting data from the device's storage.
 */
public class StorageError extends Error {
    public static final String DOMAIN_STORAGE = "storage";

    public static final Integer CODE_DELETE_TICKET_FAILED = 100;
    public static final Integer CODE_DELETE_AUTH_TOKEN_FAILED = 101;

    public StorageError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_STORAGE, code, description, underlyingError);
    }
}
