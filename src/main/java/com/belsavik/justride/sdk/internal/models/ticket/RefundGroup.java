/*
 * Describes one refundable group within a refund: its tickets, purchase price, refundable value,
 * optional adjustments and sub-brand, and its product. RefundDetails holds a list of these. All
 * fields are final and set once by the constructor. Equals and hashCode compare every field, so
 * two groups are equal only when all eight values match.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.RefundAdjustment;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RefundGroup {

    @Nonnull
    private final String groupId;
    @Nonnull
    private final List<RefundTicket> tickets;
    @Nonnull
    private final Price purchasePrice;
    @Nullable
    private final List<RefundAdjustment> adjustments;
    @Nonnull
    private final Price refundableValue;
    @Nullable
    private final String subBrandId;
    @Nonnull
    private final String externalProductReference;
    /**
     * A boxed Integer marked non-null. Equals calls productId.equals directly, so a null here
     * throws during comparison.
     */
    @Nonnull
    private final Integer productId;

    public RefundGroup(
            @Nonnull final String groupId,
            @Nonnull final List<RefundTicket> tickets,
            @Nonnull final Price purchasePrice,
            @Nullable final List<RefundAdjustment> adjustments,
            @Nonnull final Price refundableValue,
            @Nullable final String subBrandId,
            @Nonnull final String externalProductReference,
            @Nonnull final Integer productId) {
        // The constructor performs no null checks, so the @Nonnull annotations are a contract on
        // callers. The lists are kept as the references passed in.
        this.groupId = groupId;
        this.tickets = tickets;
        this.purchasePrice = purchasePrice;
        this.adjustments = adjustments;
        this.refundableValue = refundableValue;
        this.subBrandId = subBrandId;
        this.externalProductReference = externalProductReference;
        this.productId = productId;
    }

    @Nonnull
    public String getGroupId() {
        return groupId;
    }

    @Nonnull
    public List<RefundTicket> getTickets() {
        return tickets;
    }

    @Nonnull
    public Price getPurchasePrice() {
        return purchasePrice;
    }

    @Nullable
    public List<RefundAdjustment> getAdjustments() {
        return adjustments;
    }

    @Nonnull
    public Price getRefundableValue() {
        return refundableValue;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nonnull
    public String getExternalProductReference() {
        return externalProductReference;
    }

    @Nonnull
    public Integer getProductId() {
        return productId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RefundGroup that = (RefundGroup) o;
        // Non-null fields are compared with their own equals, which throws NullPointerException if
        // a group was built with null there. The two nullable fields, adjustments and subBrandId,
        // go through Objects.equals instead.
        return groupId.equals(that.groupId)
                && tickets.equals(that.tickets)
                && purchasePrice.equals(that.purchasePrice)
                && Objects.equals(adjustments, that.adjustments)
                && refundableValue.equals(that.refundableValue)
                && Objects.equals(subBrandId, that.subBrandId)
                && externalProductReference.equals(that.externalProductReference)
                && productId.equals(that.productId);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, in declaration order, so equal groups
        // get equal hash codes. Objects.hash accepts null fields.
        return Objects.hash(
                groupId,
                tickets,
                purchasePrice,
                adjustments,
                refundableValue,
                subBrandId,
                externalProductReference,
                productId);
    }
}
