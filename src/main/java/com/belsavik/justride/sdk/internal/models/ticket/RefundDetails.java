/*
 * Carries the outcome of a refund preview: the purchase, its price and the refund amount, plus,
 * when known, the user, whether the refund is full, and per-group and adjustment breakdowns.
 * RefundPreviewResponse wraps one of these. All fields are final and assigned once in the
 * constructor. Only the two prices are marked non-null, and equals and hashCode treat null as an
 * ordinary value for every field.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.RefundAdjustment;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RefundDetails {

    @Nullable
    private final String purchaseId;
    @Nonnull
    private final Price purchasePrice;
    @Nonnull
    private final Price refundAmount;
    /**
     * Boxed, so it has three states: true, false, or null when absent. Callers that unbox
     * getFullRefunded() must check for null first.
     */
    @Nullable
    private final Boolean isFullRefunded;
    @Nullable
    private final String userId;
    @Nullable
    private final List<RefundGroup> refundGroups;
    @Nullable
    private final List<RefundAdjustment> adjustments;

    public RefundDetails(
            @Nullable final String purchaseId,
            @Nonnull final Price purchasePrice,
            @Nonnull final Price refundAmount,
            @Nullable final Boolean isFullRefunded,
            @Nullable final String userId,
            @Nullable final List<RefundGroup> refundGroups,
            @Nullable final List<RefundAdjustment> adjustments) {
        // Arguments are stored as passed, with no null checks and no list copies. The @Nonnull
        // prices therefore rely on callers honouring the annotations.
        this.purchaseId = purchaseId;
        this.purchasePrice = purchasePrice;
        this.refundAmount = refundAmount;
        this.isFullRefunded = isFullRefunded;
        this.userId = userId;
        this.refundGroups = refundGroups;
        this.adjustments = adjustments;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nonnull
    public Price getPurchasePrice() {
        return purchasePrice;
    }

    @Nonnull
    public Price getRefundAmount() {
        return refundAmount;
    }

    @Nullable
    public Boolean getFullRefunded() {
        return isFullRefunded;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public List<RefundGroup> getRefundGroups() {
        return refundGroups;
    }

    @Nullable
    public List<RefundAdjustment> getAdjustments() {
        return adjustments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RefundDetails that = (RefundDetails) o;
        // Every field is compared through Objects.equals, so a null even in a price field compares
        // without throwing.
        return Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(purchasePrice, that.purchasePrice)
                && Objects.equals(refundAmount, that.refundAmount)
                && Objects.equals(isFullRefunded, that.isFullRefunded)
                && Objects.equals(userId, that.userId)
                && Objects.equals(refundGroups, that.refundGroups)
                && Objects.equals(adjustments, that.adjustments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                purchaseId, purchasePrice, refundAmount, isFullRefunded, userId, refundGroups, adjustments);
    }
}
