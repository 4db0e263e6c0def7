/*
 * Describes a finalised order as an immutable value: its id, its line items, three prices, the
 * payment choices, and optional origin and destination stations. The constructor stores each value
 * as given, except the line items, which go through ImmutableLists.copyOf; no price is computed or
 * checked against another here. Equality and hashing cover all eight fields, so two orders that
 * differ only in a nested PaymentOptions or Station value are unequal.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order ready to be paid: its line items, the fee, the amount due and the ways to pay it.
 */
public class FinalisedOrder {

    @Nonnull
    private final String finalisedOrderId;
    @Nonnull
    private final List<LineItem> lineItems;
    @Nonnull
    private final Price paymentDue;
    @Nonnull
    private final PaymentOptions paymentOptions;
    /**
     * Kept apart from paymentDue and transactionFee. The constructor accepts any three Price
     * values, so whoever builds the order must keep them consistent.
     */
    @Nonnull
    private final Price totalPrice;
    @Nonnull
    private final Price transactionFee;
    /**
     * Stations are whole Station objects here, unlike the Integer ids that ExternalPaymentRequest
     * carries; either one may be null.
     */
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;

    public FinalisedOrder(
            @Nonnull final String finalisedOrderId,
            @Nonnull final List<LineItem> lineItems,
            @Nonnull final Price paymentDue,
            @Nonnull final PaymentOptions paymentOptions,
            @Nonnull final Price totalPrice,
            @Nonnull final Price transactionFee,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation) {
        this.finalisedOrderId = finalisedOrderId;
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
    public PaymentOptions getPaymentOptions() {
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
        final FinalisedOrder that = (FinalisedOrder) o;
        // Nested values compare through their own equals, so PaymentOptions, Price and Station
        // match by content only as far as those classes define it. Line items must match in order.
        return Objects.equals(finalisedOrderId, that.finalisedOrderId)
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
                finalisedOrderId, lineItems, paymentDue, paymentOptions, totalPrice, transactionFee,
                originStation, destinationStation);
    }
}
