/*
 * Carries the products returned by a broker product lookup, on top of whatever BrokerResponse
 * holds. Equality and hashing combine the superclass's with the product list, which is compared in
 * order.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The broker's answer to a product lookup: the products found.
 */
public class ProductLookupResponse extends BrokerResponse {

    @Nonnull
    private final List<ProductInternal> products;

    public ProductLookupResponse(
            @Nonnull final List<ProductInternal> products) {
        this.products = ImmutableLists.copyOf(products);
    }

    @Nonnull
    public List<ProductInternal> getProducts() {
        return products;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Defers to BrokerResponse first, so two responses with equal product lists still differ
        // if their inherited state differs.
        if (!super.equals(o)) {
            return false;
        }
        final ProductLookupResponse that = (ProductLookupResponse) o;
        return Objects.equals(products, that.products);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), products);
    }
}
