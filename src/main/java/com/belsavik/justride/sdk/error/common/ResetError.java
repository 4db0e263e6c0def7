/*
 * Tags errors from resetting device data with the "common.reset" domain. Its only named code, 100,
 * is for a missing entitlement, and the caller supplies the description and the cause.
 */
package com.belsavik.justride.sdk.error.common;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from resetting the data on the device.
 */
public class ResetError extends Error {
    public static final String DOMAIN_RESET = "common.reset";

    public static final Integer CODE_ENTITLEMENT_NOT_FOUND = 100;

    public ResetError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_RESET, code, description, underlyingError);
    }
}
