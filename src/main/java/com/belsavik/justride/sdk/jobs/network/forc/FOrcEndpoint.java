/*
 * Maps each payment call to a fixed path prefix and an HTTP method; a constant holds only the part
 * before the brand.
 */
package com.belsavik.justride.sdk.jobs.network.forc;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;

import javax.annotation.Nonnull;

/**
 * The payment (FOrc) API calls the SDK makes; callers append the brand and, where the call needs
 * it, the account, for example {@code /forc/v1/topup/instruments/BRAND/ACCOUNT}.
 */
public enum FOrcEndpoint {

    TOP_UP("/forc/v1/topup", HttpMethod.POST),
    /**
     * Shares the /forc/v1/topup prefix with TOP_UP, and differs from it only in the added segment
     * and the method.
     */
    TOP_UP_INSTRUMENTS("/forc/v1/topup/instruments", HttpMethod.GET),
    PURCHASE_V1("/forc/v1/purchase", HttpMethod.POST),
    /**
     * Two purchase versions exist as separate constants with different paths and the same method.
     */
    PURCHASE_V2("/forc/v2/purchase", HttpMethod.POST),
    PURCHASE_STORED_VALUE("/forc/v1/purchase/storedvalue", HttpMethod.POST),
    PAYMENT_OPTIONS("/forc/v1/payment/options", HttpMethod.GET),
    /**
     * SAVED_CARDS and REMOVE_SAVED_CARD share /forc/v1/cards and differ only in method and the
     * trailing segments.
     */
    SAVED_CARDS("/forc/v1/cards", HttpMethod.GET),
    // followed by brand, account and the saved card's token
    REMOVE_SAVED_CARD("/forc/v1/cards", HttpMethod.DELETE);

    @Nonnull
    private final String path;
    @Nonnull
    private final HttpMethod httpMethod;

    FOrcEndpoint(@Nonnull final String path, @Nonnull final HttpMethod httpMethod) {
        this.path = path;
        this.httpMethod = httpMethod;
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
