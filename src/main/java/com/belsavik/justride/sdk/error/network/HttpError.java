/*
 * Reports failed HTTP requests under the "network.http" domain with the code and description the
 * caller gives, wrapping any lower-level cause.
 */
package com.belsavik.justride.sdk.error.network;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An HTTP request that failed: a response status outside 200 to 399, or a transport failure.
 */
public class HttpError extends Error {
    public static final String DOMAIN_HTTP = "network.http";

    /**
     * A response failure takes its HTTP status as its code, so 404 and 409 are the statuses
     * themselves. Codes for failures without a status lie outside the status range.
     */
    public static final Integer CODE_NOT_FOUND = 404;
    /**
     * 404, 409 and 755 lie outside the range Integer is certain to cache, so compare these codes
     * with equals and not with ==.
     */
    public static final Integer CODE_CONFLICT = 409;
    public static final Integer CODE_CERTIFICATE_VALIDATION_ERROR = 755;

    public HttpError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_HTTP, code, description, underlyingError);
    }
}
