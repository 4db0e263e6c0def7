/*
 * Reports a failed device authentication with the broker under "authentication.device". Its one
 * constant, 100, marks a blocked device, and callers pass any other code and the cause themselves.
 */
package com.belsavik.justride.sdk.error.authentication;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from authenticating the device with the broker.
 */
public class DeviceAuthenticationError extends Error {
    public static final String DOMAIN_DEVICE_AUTHENTICATION = "authentication.device";

    public static final Integer CODE_DEVICE_BLOCKED = 100;

    public DeviceAuthenticationError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_DEVICE_AUTHENTICATION, code, description, underlyingError);
    }
}
