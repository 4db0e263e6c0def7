/*
 * Prices an order: create turns each quantity entry whose product ID resolves to an available
 * product into a line item, and getTotalPrice sums those items into one price.
 * FinaliseOrderUseCase calls them in that order and treats a null total as an empty order.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise;

import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.internal.models.purchase.ProductInternal;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.purchase.ProductSummary;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Makes the line items of an order: one for each product added, in the order the products were
 * first added, priced at the product's price times the quantity.
 */
public class LineItemListFactory {

    @Nonnull
    private final ProductSummary.Factory productSummaryFactory;

    public LineItemListFactory(@Nonnull final ProductSummary.Factory productSummaryFactory) {
        this.productSummaryFactory = productSummaryFactory;
    }

    @Nonnull
    public List<LineItem> create(@Nonnull final Order order) {
        final List<LineItem> lineItems = new ArrayList<>();
        for (final Map.Entry<String, Integer> entry : order.getQuantities().entrySet()) {
            // An entry whose key names no available product is skipped, so the list can be shorter
            // than the quantities map, or empty.
            final ProductInternal product = order.getAvailableProduct(entry.getKey());
            // An order only ever holds quantities of its own available products.
            if (product == null) {
                continue;
            }
            final int quantity = entry.getValue();
            final Price unitPrice = product.getPrice();
            lineItems.add(new LineItem(
                    productSummaryFactory.create(product),
                    quantity,
                    new Price(unitPrice.getCurrencyCode(), unitPrice.getAmount() * quantity)));
        }
        return lineItems;
    }

    /**
     * The sum of the line items' prices, in the currency of the first; a brand sells in one
     * currency. For example 2 x 250 GBP and 1 x 400 GBP give 900 GBP.
     *
     * @return the total, or null when there are no line items.
     */
    @Nullable
    public Price getTotalPrice(@Nonnull final List<LineItem> lineItems) {
        // Returning null rather than a zero price lets callers tell an empty order apart from a
        // free one.
        if (lineItems.isEmpty()) {
            return null;
        }
        int amount = 0;
        for (final LineItem lineItem : lineItems) {
            amount += lineItem.getPrice().getAmount();
        }
        return new Price(lineItems.get(0).getPrice().getCurrencyCode(), amount);
    }
}
