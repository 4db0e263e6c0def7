/*
 * Reports failed data store requests under the "datastore" domain, always deriving the description
 * from the code.
 */
package com.belsavik.justride.sdk.error.datastore;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from a request to the data store.
 */
public class DataStoreError extends Error {
    public static final String DOMAIN_DATA_STORE = "datastore";

    /**
     * Takes the description that belongs to the code.
     */
    public DataStoreError(
            @Nonnull final Integer code,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_DATA_STORE, code, getDescriptionForCode(code), underlyingError);
    }

    @Nullable
    private static String getDescriptionForCode(@Nonnull final Integer code) {
        // Only the shared code 2 has text. Any other code, such as 1 for an unexpected error, gets
        // null, which prints as "null" in the recursive description.
        if (CODE_UNDERLYING_NETWORK_ERROR.equals(code)) {
            return "Underlying network error.";
        }
        return null;
    }
}
