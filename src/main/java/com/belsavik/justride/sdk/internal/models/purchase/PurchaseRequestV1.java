/*
 * Gathers everything one purchase submission needs into an immutable value set once by the
 * constructor: the buyer, the total Price, an optional route, the line items, optional guest and
 * timing details, and the payments that cover the total. The item and payment lists go through
 * ImmutableLists.copyOf before they are stored. equals and hashCode span all nine fields,
 * requestReference included, so two requests for the same basket are never equal while their
 * references differ.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A purchase request in the first format: the products of a finalised order and one or more
 * payments that together pay the amount.
 */
public class PurchaseRequestV1 {

    @Nonnull
    private final String requestReference;
    @Nonnull
    private final UserIdentity userIdentity;
    /**
     * This total is a Price, while each Payment holds an int in minor units. The constructor does
     * not compare them, so whatever builds the request must make them agree, for example a 12.50
     * total paid as 1000 plus 250.
     */
    @Nonnull
    private final Price amount;
    /**
     * Boxed so that a purchase with no stations carries null rather than 0.
     */
    @Nullable
    private final Integer originStationId;
    @Nullable
    private final Integer destinationStationId;
    /**
     * Each LineItemSummary carries the price of its whole quantity, so three of a 2.00 product
     * appear with a price of 6.00.
     */
    @Nonnull
    private final List<LineItemSummary> items;
    @Nullable
    private final String emailAddress;
    /**
     * Kept as a preformatted string rather than a Date, so callers format it before constructing
     * the request.
     */
    @Nullable
    private final String effectivePurchaseDate;
    /**
     * The constructor also accepts an empty list; nothing here enforces at least one payment.
     */
    @Nonnull
    private final List<Payment> payments;

    /**
     * Built by PurchaseRequestV1Builder.
     */
    public PurchaseRequestV1(
            @Nonnull final String requestReference,
            @Nonnull final UserIdentity userIdentity,
            @Nonnull final Price amount,
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItemSummary> items,
            @Nullable final String emailAddress,
            @Nullable final String effectivePurchaseDate,
            @Nonnull final List<Payment> payments) {
        this.requestReference = requestReference;
        this.userIdentity = userIdentity;
        this.amount = amount;
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        this.items = ImmutableLists.copyOf(items);
        this.emailAddress = emailAddress;
        this.effectivePurchaseDate = effectivePurchaseDate;
        this.payments = ImmutableLists.copyOf(payments);
    }

    /**
     * A new UUID for every request.
     */
    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    @Nonnull
    public Price getAmount() {
        return amount;
    }

    @Nullable
    public Integer getOriginStationId() {
        return originStationId;
    }

    @Nullable
    public Integer getDestinationStationId() {
        return destinationStationId;
    }

    @Nonnull
    public List<LineItemSummary> getItems() {
        return items;
    }

    /**
     * The guest's receipt address; null for a logged-in user.
     */
    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * UTC, as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
     */
    @Nullable
    public String getEffectivePurchaseDate() {
        return effectivePurchaseDate;
    }

    @Nonnull
    public List<Payment> getPayments() {
        return payments;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PurchaseRequestV1 that = (PurchaseRequestV1) o;
        // requestReference takes part in equality, so two requests that differ only in it are
        // unequal.
        return Objects.equals(requestReference, that.requestReference)
                && Objects.equals(userIdentity, that.userIdentity)
                && Objects.equals(amount, that.amount)
                && Objects.equals(originStationId, that.originStationId)
                && Objects.equals(destinationStationId, that.destinationStationId)
                && Objects.equals(items, that.items)
                && Objects.equals(emailAddress, that.emailAddress)
                && Objects.equals(effectivePurchaseDate, that.effectivePurchaseDate)
                && Objects.equals(payments, that.payments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                requestReference, userIdentity, amount, originStationId, destinationStationId,
                items, emailAddress, effectivePurchaseDate, payments);
    }
}
