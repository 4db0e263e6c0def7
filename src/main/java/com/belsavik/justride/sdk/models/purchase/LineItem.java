/*
 * Pairs a product summary with a quantity and a price as an immutable value. Nothing here
 * multiplies the price or checks it against the quantity; the stored price is whatever the caller
 * passed.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * One product of an order with its quantity and the price of that quantity.
 */
public class LineItem {

    @Nonnull
    private final ProductSummary product;
    /**
     * A plain int, so it cannot be null, and the constructor accepts any value, including zero or
     * a negative number.
     */
    private final int quantity;
    @Nonnull
    private final Price price;

    public LineItem(
            @Nonnull final ProductSummary product,
            final int quantity,
            @Nonnull final Price price) {
        this.product = product;
        this.quantity = quantity;
        this.price = price;
    }

    @Nonnull
    public ProductSummary getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * The product's price times the quantity.
     */
    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LineItem that = (LineItem) o;
        // Quantity is compared with ==. For example, two items with the same product and price but
        // quantities 1 and 2 are unequal.
        return Objects.equals(product, that.product)
                && quantity == that.quantity
                && Objects.equals(price, that.price);
    }

    @Override
    public int hashCode() {
        return Objects.hash(product, quantity, price);
    }
}
