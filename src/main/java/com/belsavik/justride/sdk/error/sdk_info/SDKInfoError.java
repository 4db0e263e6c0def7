/*
 * Reports failures to gather information about the SDK and its environment under "sdk_info". It
 * names no codes, so callers use the shared ones on Error or their own.
 */
package com.belsavik.justride.sdk.error.sdk_info;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from getting the information about the SDK and its environment.
 */
public class SDKInfoError extends Error {
    public static final String DOMAIN_SDK_INFO = "sdk_info";

    public SDKInfoError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_SDK_INFO, code, description, underlyingError);
    }
}
