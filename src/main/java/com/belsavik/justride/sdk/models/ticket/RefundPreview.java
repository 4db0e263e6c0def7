/*
 * Describes what a refund would return for a ticket group before it is requested. It holds the
 * group id, the purchase price, the refund amount, a list of refund adjustments, and the ticket
 * ids that can and cannot be refunded. The three lists pass through ImmutableLists.copyOf in the
 * constructor, and the getters return the stored results. Equality and hashing cover all six
 * fields.
 */
package com.belsavik.justride.sdk.models.ticket;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A POJO representing the data returned from a request for a refund preview.  This class provides
 * information that can be used to give the user visibility into the results of a refund request.
 */
public class RefundPreview {

    @Nonnull
    private final String groupId;
    @Nonnull
    private final Price purchasePrice;
    @Nonnull
    private final Price refundAmount;
    @Nonnull
    private final List<RefundAdjustment> refundAdjustments;
    /**
     * The constructor does not check that the refundable and non-refundable id lists are disjoint,
     * so one id could appear in both.
     */
    @Nonnull
    private final List<String> refundableTicketIds;
    @Nonnull
    private final List<String> nonRefundableTicketIds;

    /**
     * refundAmount is taken as given, not derived here from purchasePrice and refundAdjustments.
     * Every argument, including each list, must be non-null by contract.
     */
    public RefundPreview(
        @Nonnull final String groupId,
        @Nonnull final Price purchasePrice,
        @Nonnull final Price refundAmount,
        @Nonnull final List<RefundAdjustment> refundAdjustments,
        @Nonnull final List<String> refundableTicketIds,
        @Nonnull final List<String> nonRefundableTicketIds
    ) {
        this.groupId = groupId;
        this.purchasePrice = purchasePrice;
        this.refundAmount = refundAmount;
        this.refundAdjustments = ImmutableLists.copyOf(refundAdjustments);
        this.refundableTicketIds = ImmutableLists.copyOf(refundableTicketIds);
        this.nonRefundableTicketIds = ImmutableLists.copyOf(nonRefundableTicketIds);
    }

    @Nonnull
    public String getGroupId() {
        return groupId;
    }

    @Nonnull
    public Price getPurchasePrice() {
        return purchasePrice;
    }

    @Nonnull
    public Price getRefundAmount() {
        return refundAmount;
    }

    @Nonnull
    public List<RefundAdjustment> getRefundAdjustments() {
        return refundAdjustments;
    }

    @Nonnull
    public List<String> getRefundableTicketIds() {
        return refundableTicketIds;
    }

    @Nonnull
    public List<String> getNonRefundableTicketIds() {
        return nonRefundableTicketIds;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final RefundPreview that = (RefundPreview) other;
        // Every field is dereferenced directly, so none may be null. The ticket-id lists compare
        // in order, so ["t1","t2"] and ["t2","t1"] count as different previews.
        return groupId.equals(that.groupId) &&
                purchasePrice.equals(that.purchasePrice) &&
                refundAmount.equals(that.refundAmount) &&
                refundAdjustments.equals(that.refundAdjustments) &&
                refundableTicketIds.equals(that.refundableTicketIds) &&
                nonRefundableTicketIds.equals(that.nonRefundableTicketIds);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal previews always hash alike.
        return Objects.hash(
            groupId,
            purchasePrice,
            refundAmount,
            refundAdjustments,
            refundableTicketIds,
            nonRefundableTicketIds
        );
    }
}
