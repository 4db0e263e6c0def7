/*
 * Tags errors from refreshing device data with the "common.refresh" domain. It declares no codes,
 * so callers use the shared codes on Error or numbers of their own.
 */
package com.belsavik.justride.sdk.error.common;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from refreshing the data saved on the device.
 */
public class RefreshError extends Error {
    public static final String DOMAIN_REFRESH = "common.refresh";

    public RefreshError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_REFRESH, code, description, underlyingError);
    }
}
