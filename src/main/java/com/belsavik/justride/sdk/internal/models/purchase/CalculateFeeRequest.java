/*
 * Builds the body of a fee request from line item summaries and a total price, on top of the
 * header held by BrokerRequest. The body is fixed at construction, but the header stays mutable,
 * so an instance's equality changes once setHeader is called. equals checks the header through
 * super.equals before the body, and hashCode mixes in super.hashCode to stay consistent. The
 * nested Factory only wraps the constructor, so callers create requests through an instance
 * method.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Asks the broker for the transaction fee of an order's line items.
 */
public class CalculateFeeRequest extends BrokerRequest {

    @Nonnull
    private final List<LineItemSummary> lineItems;
    @Nonnull
    private final Price totalPrice;

    public CalculateFeeRequest(
            @Nonnull final List<LineItemSummary> lineItems,
            @Nonnull final Price totalPrice) {
        this.lineItems = ImmutableLists.copyOf(lineItems);
        this.totalPrice = totalPrice;
    }

    @Nonnull
    public List<LineItemSummary> getLineItems() {
        return lineItems;
    }

    @Nonnull
    public Price getTotalPrice() {
        return totalPrice;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Without this check, two requests with the same body but different headers would be
        // equal.
        if (!super.equals(o)) {
            return false;
        }
        final CalculateFeeRequest that = (CalculateFeeRequest) o;
        return Objects.equals(lineItems, that.lineItems)
                && Objects.equals(totalPrice, that.totalPrice);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), lineItems, totalPrice);
    }

    /**
     * Makes a new request for each call, since a request's header is set when it is sent.
     */
    public static class Factory {

        @Nonnull
        public CalculateFeeRequest create(
                @Nonnull final List<LineItemSummary> lineItems,
                @Nonnull final Price totalPrice) {
            return new CalculateFeeRequest(lineItems, totalPrice);
        }
    }
}
