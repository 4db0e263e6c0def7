/*
 * Each constant carries the identifier type, path segment and HTTP method that are needed to
 * address one ETA rider call.
 */
package com.belsavik.justride.sdk.jobs.network.eta;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;

import javax.annotation.Nonnull;

/**
 * The ETA rider API calls the SDK makes, which {@link ETAUrlBuilder} joins as
 * {@code https://HOST/edge/eta/v1/rider/BRAND/TYPE/IDENTIFIER/PATH}.
 */
public enum ETAEndpoint {

    // an account's stored value balance, addressed by its account id
    GET_BALANCE("account", "balance", HttpMethod.GET);

    @Nonnull
    private final String identifierType;
    @Nonnull
    private final String path;
    @Nonnull
    private final HttpMethod httpMethod;

    ETAEndpoint(
            @Nonnull final String identifierType,
            @Nonnull final String path,
            @Nonnull final HttpMethod httpMethod
    ) {
        this.identifierType = identifierType;
        this.path = path;
        this.httpMethod = httpMethod;
    }

    @Nonnull
    public String getIdentifierType() {
        return identifierType;
    }

    @Nonnull
    public String getPath() {
        return path;
    }

    @Nonnull
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }
}
