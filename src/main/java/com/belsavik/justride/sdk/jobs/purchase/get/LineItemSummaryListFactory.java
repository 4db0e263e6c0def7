/*
 * Turns SDK line items into the LineItemSummary list sent to the server, with one summary per
 * item, in the same order.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.justride.sdk.models.purchase.LineItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Makes the server form of line items: product ID, quantity and price, in the same order.
 */
public class LineItemSummaryListFactory {

    @Nonnull
    public List<LineItemSummary> create(@Nonnull final List<LineItem> lineItems) {
        // The list is sized to the input. An empty input gives an empty list.
        final List<LineItemSummary> lineItemSummaries = new ArrayList<>(lineItems.size());
        for (final LineItem lineItem : lineItems) {
            // Each item must have a product, because its product ID is read for every entry.
            lineItemSummaries.add(new LineItemSummary(
                    lineItem.getProduct().getProductId(),
                    lineItem.getQuantity(),
                    lineItem.getPrice()));
        }
        return lineItemSummaries;
    }
}
