/*
 * Provides a read-only view of an order still being put together, and includes a nested Factory
 * that turns an internal Order into that view. Factory builds the line items first, derives the
 * total from that same list, converts the available products, and carries the stations across
 * unchanged. The summary itself only stores these values: its two lists go through
 * ImmutableLists.copyOf, and equality and hashing cover all six fields.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.jobs.purchase.finalise.LineItemListFactory;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order that is still being put together: the products in it so far, the products that can
 * be added, and the total price.
 */
public class OrderSummary {

    @Nonnull
    private final String orderId;
    @Nonnull
    private final List<LineItem> lineItems;
    @Nonnull
    private final List<ProductSummary> availableProducts;
    /**
     * Nullable, unlike the line item list. Factory sets it from LineItemListFactory.getTotalPrice,
     * and the constructor also accepts null from any other caller.
     */
    @Nullable
    private final Price totalPrice;
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;

    public OrderSummary(
            @Nonnull final String orderId,
            @Nonnull final List<LineItem> lineItems,
            @Nonnull final List<ProductSummary> availableProducts,
            @Nullable final Price totalPrice,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation) {
        this.orderId = orderId;
        this.lineItems = ImmutableLists.copyOf(lineItems);
        this.availableProducts = ImmutableLists.copyOf(availableProducts);
        this.totalPrice = totalPrice;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
    }

    @Nonnull
    public String getOrderId() {
        return orderId;
    }

    @Nonnull
    public List<LineItem> getLineItems() {
        return lineItems;
    }

    /**
     * The products that can be added to this order.
     */
    @Nonnull
    public List<ProductSummary> getAvailableProducts() {
        return availableProducts;
    }

    /**
     * The sum of the line items' prices; null while the order is empty.
     */
    @Nullable
    public Price getTotalPrice() {
        return totalPrice;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final OrderSummary that = (OrderSummary) o;
        // Lists compare element by element in order, so two summaries with the same products in a
        // different order are unequal.
        return Objects.equals(orderId, that.orderId)
                && Objects.equals(lineItems, that.lineItems)
                && Objects.equals(availableProducts, that.availableProducts)
                && Objects.equals(totalPrice, that.totalPrice)
                && Objects.equals(originStation, that.originStation)
                && Objects.equals(destinationStation, that.destinationStation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderId, lineItems, availableProducts, totalPrice, originStation, destinationStation);
    }

    /**
     * Makes the summary of an order held in the orders cache.
     */
    public static class Factory {

        /**
         * Supplies both the line item list and the total computed from it, so one helper decides
         * how the items and their sum are formed.
         */
        @Nonnull
        private final LineItemListFactory lineItemListFactory;
        @Nonnull
        private final ProductSummary.Factory productSummaryFactory;

        public Factory(
                @Nonnull final LineItemListFactory lineItemListFactory,
                @Nonnull final ProductSummary.Factory productSummaryFactory) {
            this.lineItemListFactory = lineItemListFactory;
            this.productSummaryFactory = productSummaryFactory;
        }

        /**
         * Needs a non-null Order. Every field of the result is read from it or derived from its
         * items during this single call, and the factory keeps no reference to the Order.
         */
        @Nonnull
        public OrderSummary create(@Nonnull final Order order) {
            // Built once and reused for the total below, so the total always belongs to exactly
            // the items stored in the summary rather than to a second, separately built list.
            final List<LineItem> lineItems = lineItemListFactory.create(order);
            return new OrderSummary(
                    order.getOrderId(),
                    lineItems,
                    productSummaryFactory.create(order.getAvailableProducts()),
                    lineItemListFactory.getTotalPrice(lineItems),
                    order.getOriginStation(),
                    order.getDestinationStation());
        }
    }
}
