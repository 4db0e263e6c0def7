/*
 * Holds a finalised order as one immutable value built in a single constructor call: two IDs, the
 * line items, three prices, the payment options and optional origin and destination stations. The
 * line items pass through ImmutableLists.copyOf; every other field, including the payment options
 * object, is stored as given. The constructor does not check that paymentDue equals totalPrice
 * plus transactionFee, so whoever builds the object must supply consistent prices. Equality and
 * hashing cover all nine fields.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A finalised order as the SDK keeps it in the finalised orders cache until it is paid.
 */
public class FinalisedOrderInternal {

    @Nonnull
    private final String finalisedOrderId;
    /**
     * Takes part in equals and hashCode, so two objects with the same finalised order ID but
     * different order IDs are unequal.
     */
    @Nonnull
    private final String orderId;
    @Nonnull
    private final List<LineItem> lineItems;
    @Nonnull
    private final Price paymentDue;
    @Nonnull
    private final PaymentOptionsInternal paymentOptions;
    @Nonnull
    private final Price totalPrice;
    /**
     * Non-null even when no fee applies, unlike the nullable fee in CalculateFeeResponse, so
     * building this from such an answer needs a Price for the no-fee case.
     */
    @Nonnull
    private final Price transactionFee;
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;

    /**
     * Nine positional arguments, three of them Price and two each String and Station, so swapped
     * arguments of the same type compile silently.
     */
    public FinalisedOrderInternal(
            @Nonnull final String finalisedOrderId,
            @Nonnull final String orderId,
            @Nonnull final List<LineItem> lineItems,
            @Nonnull final Price paymentDue,
            @Nonnull final PaymentOptionsInternal paymentOptions,
            @Nonnull final Price totalPrice,
            @Nonnull final Price transactionFee,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation) {
        this.finalisedOrderId = finalisedOrderId;
        this.orderId = orderId;
        this.lineItems = ImmutableLists.copyOf(lineItems);
        this.paymentDue = paymentDue;
        this.paymentOptions = paymentOptions;
        this.totalPrice = totalPrice;
        this.transactionFee = transactionFee;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
    }

    @Nonnull
    public String getFinalisedOrderId() {
        return finalisedOrderId;
    }

    @Nonnull
    public List<LineItem> getLineItems() {
        return lineItems;
    }

    /**
     * The total price plus the transaction fee.
     */
    @Nonnull
    public Price getPaymentDue() {
        return paymentDue;
    }

    @Nonnull
    public PaymentOptionsInternal getPaymentOptions() {
        return paymentOptions;
    }

    @Nonnull
    public Price getTotalPrice() {
        return totalPrice;
    }

    @Nonnull
    public Price getTransactionFee() {
        return transactionFee;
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
        final FinalisedOrderInternal that = (FinalisedOrderInternal) o;
        // Compares the line item list in order, and each Price and Station through its own equals,
        // so two orders match only when all nine values match.
        return Objects.equals(finalisedOrderId, that.finalisedOrderId)
                && Objects.equals(orderId, that.orderId)
                && Objects.equals(lineItems, that.lineItems)
                && Objects.equals(paymentDue, that.paymentDue)
                && Objects.equals(paymentOptions, that.paymentOptions)
                && Objects.equals(totalPrice, that.totalPrice)
                && Objects.equals(transactionFee, that.transactionFee)
                && Objects.equals(originStation, that.originStation)
                && Objects.equals(destinationStation, that.destinationStation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                finalisedOrderId, orderId, lineItems, paymentDue, paymentOptions, totalPrice,
                transactionFee, originStation, destinationStation);
    }
}
