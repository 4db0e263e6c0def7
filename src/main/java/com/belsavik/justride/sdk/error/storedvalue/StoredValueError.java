/*
 * Reports stored value account failures under "storedvalue" with codes 100 to 103, and lets
 * callers either omit or attach the underlying error.
 */
package com.belsavik.justride.sdk.error.storedvalue;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error relating to the user's stored value account.
 */
public class StoredValueError extends Error {
    public static final String DOMAIN_STORED_VALUE = "storedvalue";

    /**
     * PurchaseError uses 102 for the code with this name, so a handler must check the domain as
     * well as the code.
     */
    public static final Integer CODE_STORED_VALUE_ENTITLEMENT_REQUIRED = 100;
    public static final Integer CODE_NO_USER_LOGGED_IN = 101;
    public static final Integer CODE_MAX_TOP_UP_VALUE_IS_TOO_LOW = 102;
    public static final Integer CODE_INCOMM_TYPE_DOES_NOT_EXIST = 103;

    public StoredValueError(
            @Nonnull final Integer code,
            @Nullable final String description
    ) {
        super(DOMAIN_STORED_VALUE, code, description);
    }

    public StoredValueError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_STORED_VALUE, code, description, underlyingError);
    }
}
