/*
 * Holds one product line of a purchase as an immutable value: product ID, quantity and the Price
 * for that quantity, all set once by the constructor. Two summaries are equal only when all three
 * fields match, and hashCode uses the same three fields, so summaries behave consistently as map
 * keys or when lists of items are compared.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A line item as sent to the servers: the product's ID, the quantity and the price of that
 * quantity.
 */
public class LineItemSummary {

    @Nonnull
    private final String productId;
    /**
     * Not checked here; zero or negative counts are stored as given.
     */
    private final int quantity;
    @Nonnull
    private final Price price;

    public LineItemSummary(
            @Nonnull final String productId,
            final int quantity,
            @Nonnull final Price price) {
        this.productId = productId;
        this.quantity = quantity;
        this.price = price;
    }

    @Nonnull
    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Testing the exact class rather than using instanceof means a subclass instance never
        // equals a LineItemSummary.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LineItemSummary that = (LineItemSummary) o;
        return Objects.equals(productId, that.productId)
                && quantity == that.quantity
                && Objects.equals(price, that.price);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productId, quantity, price);
    }
}
