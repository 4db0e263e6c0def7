/*
 * Pairs a web payment type with the URL of its page, as an immutable value equal to another when
 * both strings match exactly.
 */
package com.belsavik.justride.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A payment method completed on a web page, for example a wallet provider's checkout.
 */
public class WebPaymentOption {

    @Nonnull
    private final String type;
    @Nonnull
    private final String url;

    public WebPaymentOption(
            @Nonnull final String type,
            @Nonnull final String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * The kind of web payment, for example "PAYPAL".
     */
    @Nonnull
    public String getType() {
        return type;
    }

    /**
     * The page the payment is made on.
     */
    @Nonnull
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final WebPaymentOption that = (WebPaymentOption) o;
        // String comparison is case-sensitive, so a type of "PAYPAL" does not equal "PayPal" even
        // with the same URL.
        return Objects.equals(type, that.type)
                && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, url);
    }
}
