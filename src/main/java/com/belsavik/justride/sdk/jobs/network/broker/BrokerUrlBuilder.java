/*
 * Builds the HTTPS broker endpoint from a hostname, brand id and path set through chained setters.
 * build checks the three values in that order and throws a RuntimeException naming the first one
 * still null.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BrokerUrlBuilder {

    @Nullable
    private String hostname;
    @Nullable
    private String brandId;
    @Nullable
    private String path;

    public BrokerUrlBuilder setHostname(@Nonnull final String hostname) {
        this.hostname = hostname;
        return this;
    }

    public BrokerUrlBuilder setBrandId(@Nonnull final String brandId) {
        this.brandId = brandId;
        return this;
    }

    public BrokerUrlBuilder setPath(@Nonnull final String path) {
        this.path = path;
        return this;
    }

    @Nonnull
    public String build() {
        if (hostname == null) {
            throw new RuntimeException("hostname cannot be null");
        }

        if (brandId == null) {
            throw new RuntimeException("brandId cannot be null");
        }

        if (path == null) {
            throw new RuntimeException("path cannot be null");
        }

        StringBuilder url = new StringBuilder();
        url.append("https://");
        url.append(hostname);
        url.append("/broker/enc/rest/V3.5/");
        url.append(brandId);

        // A separator is added only when path lacks a leading slash, so host h, brand b and path
        // "tickets" or "/tickets" both give h/broker/enc/rest/V3.5/b/tickets after the https
        // prefix.
        if (!path.startsWith("/")) {
            url.append("/");
        }
        url.append(path);

        return url.toString();
    }
}
