/*
 * Pairs a product ID with a count as a small immutable value, with equality and hashing based on
 * both fields.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A product of an order and how many of it, as handed to an external order system.
 */
public class OrderItem {

    @Nonnull
    private final String productId;
    /**
     * Stored as given. Nothing here rejects zero or negative counts, unlike Order, which drops
     * them.
     */
    private final int quantity;

    public OrderItem(
            @Nonnull final String productId,
            final int quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }

    @Nonnull
    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final OrderItem that = (OrderItem) o;
        return Objects.equals(productId, that.productId)
                && quantity == that.quantity;
    }

    @Override
    public int hashCode() {
        return Objects.hash(productId, quantity);
    }
}
