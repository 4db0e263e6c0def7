/*
 * Holds the body of a purchase paid from a stored value account: the request reference, the buyer,
 * the total, optional journey stations, the line items and an optional effective date. Compared
 * with the card-based request, it has no payment, return URL or email. All seven fields are set
 * once in the constructor, and all of them take part in equals and hashCode.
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
 * A purchase paid from the logged-in user's stored value account.
 */
public class StoredValuePurchaseRequest {

    /**
     * Included in equals and hashCode, so two requests with the same contents but different
     * references compare unequal.
     */
    @Nonnull
    private final String requestReference;
    @Nonnull
    private final UserIdentity userIdentity;
    @Nonnull
    private final Price amount;
    /**
     * Boxed so the station can be absent; a null compares equal only to another null.
     */
    @Nullable
    private final Integer originStationId;
    @Nullable
    private final Integer destinationStationId;
    @Nonnull
    private final List<LineItemSummary> items;
    /**
     * Kept as an opaque string; nothing here parses it or checks its format.
     */
    @Nullable
    private final String effectivePurchaseDate;

    public StoredValuePurchaseRequest(
            @Nonnull final String requestReference,
            @Nonnull final UserIdentity userIdentity,
            @Nonnull final Price amount,
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItemSummary> items,
            @Nullable final String effectivePurchaseDate) {
        // Nothing here checks the @Nonnull parameters, so callers must pass non-null values.
        this.requestReference = requestReference;
        this.userIdentity = userIdentity;
        this.amount = amount;
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        // The list passes through ImmutableLists.copyOf, and getItems returns that stored result.
        this.items = ImmutableLists.copyOf(items);
        this.effectivePurchaseDate = effectivePurchaseDate;
    }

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

    @Nullable
    public String getEffectivePurchaseDate() {
        return effectivePurchaseDate;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValuePurchaseRequest that = (StoredValuePurchaseRequest) o;
        // All seven fields take part, and Objects.equals keeps the nullable station IDs and date
        // from throwing.
        return Objects.equals(requestReference, that.requestReference)
                && Objects.equals(userIdentity, that.userIdentity)
                && Objects.equals(amount, that.amount)
                && Objects.equals(originStationId, that.originStationId)
                && Objects.equals(destinationStationId, that.destinationStationId)
                && Objects.equals(items, that.items)
                && Objects.equals(effectivePurchaseDate, that.effectivePurchaseDate);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, so equal requests hash alike; each null field counts
        // as 0.
        return Objects.hash(
                requestReference, userIdentity, amount, originStationId, destinationStationId,
                items, effectivePurchaseDate);
    }
}
