/*
 * Reports failed requests to the ETA service under "network.eta". The two-argument constructor
 * derives the description from the code, while the three-argument one takes the caller's text.
 */
package com.belsavik.justride.sdk.error.network;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from a request to the ETA service.
 */
public class ETAHttpError extends Error {
    public static final String DOMAIN_ETA_HTTP = "network.eta";

    public static final Integer CODE_FAILED_GETTING_TOKEN = 100;
    public static final String DESCRIPTION_FAILED_GETTING_TOKEN = "Failed getting the ETA authentication token";

    /**
     * Takes the description that belongs to the code.
     */
    public ETAHttpError(
            @Nonnull final Integer code,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_ETA_HTTP, code, getDescriptionForCode(code), underlyingError);
    }

    public ETAHttpError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_ETA_HTTP, code, description, underlyingError);
    }

    @Nullable
    private static String getDescriptionForCode(@Nonnull final Integer code) {
        // Only 100 has text here. Any other code, including the shared 2, yields a null
        // description unless the three-argument constructor is used.
        if (CODE_FAILED_GETTING_TOKEN.equals(code)) {
            return DESCRIPTION_FAILED_GETTING_TOKEN;
        }
        return null;
    }
}
