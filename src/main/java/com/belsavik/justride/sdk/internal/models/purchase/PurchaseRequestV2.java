/*
 * Holds the immutable body of a second-format purchase: who is buying, the total, the single
 * payment, the optional journey stations, the line items, and an optional email and effective
 * date. The constructor sets every field once and the getters read them back. Nothing here
 * computes or validates anything. equals and hashCode cover all ten fields, so two requests that
 * differ in any single value, the request reference included, are different keys in a set or map.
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
 * A purchase request in the second format, which allows 3DS: the products of a finalised order
 * and one payment authorisation for the whole amount.
 */
public class PurchaseRequestV2 {

    /**
     * Because equals and hashCode include this value, two requests that differ only in their
     * reference compare unequal.
     */
    @Nonnull
    private final String requestReference;
    @Nonnull
    private final UserIdentity userIdentity;
    @Nonnull
    private final Price amount;
    @Nonnull
    private final String returnUrl;
    @Nonnull
    private final Payment payment;
    /**
     * The boxed Integer allows null; equals treats two nulls as equal, and Objects.hash counts a
     * null as 0.
     */
    @Nullable
    private final Integer originStationId;
    @Nullable
    private final Integer destinationStationId;
    @Nonnull
    private final List<LineItemSummary> items;
    @Nullable
    private final String emailAddress;
    @Nullable
    private final String effectivePurchaseDate;

    /**
     * Built by PurchaseRequestV2Builder.
     */
    public PurchaseRequestV2(
            @Nonnull final String requestReference,
            @Nonnull final UserIdentity userIdentity,
            @Nonnull final Price amount,
            @Nonnull final String returnUrl,
            @Nonnull final Payment payment,
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<LineItemSummary> items,
            @Nullable final String emailAddress,
            @Nullable final String effectivePurchaseDate) {
        // Nothing here checks the @Nonnull parameters, so callers must pass non-null values; the
        // annotations only document that contract.
        this.requestReference = requestReference;
        this.userIdentity = userIdentity;
        this.amount = amount;
        this.returnUrl = returnUrl;
        this.payment = payment;
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        // The list passes through ImmutableLists.copyOf rather than being stored as passed, and
        // getItems returns that stored result, not the caller's list.
        this.items = ImmutableLists.copyOf(items);
        this.emailAddress = emailAddress;
        this.effectivePurchaseDate = effectivePurchaseDate;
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

    /**
     * Where a 3DS challenge returns to; empty for the payment server's own.
     */
    @Nonnull
    public String getReturnUrl() {
        return returnUrl;
    }

    @Nonnull
    public Payment getPayment() {
        return payment;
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
    public String getEmailAddress() {
        return emailAddress;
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
        // Using getClass() rather than instanceof means an instance of a subclass never equals a
        // PurchaseRequestV2, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PurchaseRequestV2 that = (PurchaseRequestV2) o;
        // Objects.equals makes each comparison tolerate null, which the five nullable fields need;
        // items compare as lists, element by element in order.
        return Objects.equals(requestReference, that.requestReference)
                && Objects.equals(userIdentity, that.userIdentity)
                && Objects.equals(amount, that.amount)
                && Objects.equals(returnUrl, that.returnUrl)
                && Objects.equals(payment, that.payment)
                && Objects.equals(originStationId, that.originStationId)
                && Objects.equals(destinationStationId, that.destinationStationId)
                && Objects.equals(items, that.items)
                && Objects.equals(emailAddress, that.emailAddress)
                && Objects.equals(effectivePurchaseDate, that.effectivePurchaseDate);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal requests always hash alike;
        // Objects.hash starts from 1, folds each field in as 31*h plus that field's hash, and
        // counts a null field as 0.
        return Objects.hash(
                requestReference, userIdentity, amount, returnUrl, payment, originStationId,
                destinationStationId, items, emailAddress, effectivePurchaseDate);
    }
}
