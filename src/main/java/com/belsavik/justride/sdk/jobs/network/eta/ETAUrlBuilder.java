package com.belsavik.justride.sdk.jobs.network.eta;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ETAUrlBuilder {

    @Nullable
    private String hostname;

    @Nullable
    private String brandId;

    @Nullable
    private String identifier;

    @Nullable
    private String identifierType;

    @Nullable
    private String path;

    /**
     * The only optional part; when it stays null, build() adds no "?" at all.
     */
    @Nullable
    private String queryParameters;

    @Nonnull
    public ETAUrlBuilder setHostname(@Nonnull final String hostname) {
        this.hostname = hostname;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setBrandId(@Nonnull final String brandId) {
        this.brandId = brandId;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setIdentifier(@Nonnull final String identifier) {
        this.identifier = identifier;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setIdentifierType(@Nonnull final String identifierType) {
        this.identifierType = identifierType;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setPath(@Nonnull final String path) {
        this.path = path;
        return this;
    }

    @Nonnull
    public ETAUrlBuilder setQueryParameters(@Nullable final String queryParameters) {
        this.queryParameters = queryParameters;
        return this;
    }

    /**
     * Checks run in a fixed order: hostname, brandId, identifier, identifier type, then path. The
     * first unset one throws a RuntimeException naming it. Values are appended without URL
     * encoding.
     */
    @Nonnull
    public String build() {

        if (hostname == null) {
            throw new RuntimeException("hostname cannot be null");
        }

        if (brandId == null) {
            throw new RuntimeException("brandId cannot be null");
        }

        if (identifier == null) {
            throw new RuntimeException("identifier cannot be null");
        }

        if (identifierType == null) {
            throw new RuntimeException("identifier type cannot be null");
        }

        if (path == null) {
            throw new RuntimeException("path cannot be null");
        }

        final StringBuilder url = new StringBuilder();
        url.append("https://");
        url.append(hostname);
        url.append("/edge/eta/v1/rider/");
        url.append(brandId);
        url.append("/");
        url.append(identifierType);
        url.append("/");
        url.append(identifier);
        if (!path.startsWith("/")) {
            url.append("/");
        }
        url.append(path);
        if (queryParameters != null) {
            // A query that already starts with "?" is appended unchanged, so "?a=1" and "a=1" give
            // the same result.
            if (!queryParameters.startsWith("?")) {
                url.append("?");
            }
            url.append(queryParameters);
        }

        return url.toString();
    }
}
