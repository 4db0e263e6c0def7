package com.belsavik.justride.sdk.jobs.network.forc;

import com.belsavik.justride.sdk.internal.models.network.HttpMethod;

import javax.annotation.Nonnull;

/**
 * The payment (FOrc) API calls the SDK makes. The path follows the host directly; callers append
 * the brand and, for the instruments lookup, the account, for example
 * {@code /forc/v1/topup/instruments/BRAND/ACCOUNT}.
 */
public enum FOrcEndpoint {

    /**
     * Tops up the stored value account, at the path followed by the brand.
     */
    TOP_UP("/forc/v1/topup", HttpMethod.POST),

    /**
     * The payment options and limits for topping up, at the path followed by brand and account.
     */
    TOP_UP_INSTRUMENTS("/forc/v1/topup/instruments", HttpMethod.GET),

    /**
     * A card purchase, at the path followed by the brand (and "-" sub-brand).
     */
    PURCHASE_V1("/forc/v1/purchase", HttpMethod.POST),

    /**
     * A card purchase with the second request and answer format.
     */
    PURCHASE_V2("/forc/v2/purchase", HttpMethod.POST),

    /**
     * A purchase paid from the stored value account.
     */
    PURCHASE_STORED_VALUE("/forc/v1/purchase/storedvalue", HttpMethod.POST),

    /**
     * The ways a user can pay an order, with their saved cards, at the path followed by brand and
     * account.
     */
    PAYMENT_OPTIONS("/forc/v1/payment/options", HttpMethod.GET),

    /**
     * The cards a user saved, at the path followed by brand and account.
     */
    SAVED_CARDS("/forc/v1/cards", HttpMethod.GET),

    /**
     * Forgets a saved card, at the path followed by brand, account and the card's token.
     */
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
