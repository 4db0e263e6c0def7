/*
 * Flattens server refund details into a RefundPreview. Prices are copied, every ticket of every
 * refund group is sorted into a refundable or a non-refundable id list, and top-level adjustments
 * are joined with per-group ones. Null group and adjustment lists are treated as empty throughout.
 */
package com.belsavik.justride.sdk.jobs.ticket.refund;

import com.belsavik.justride.sdk.helpers.CollectionUtils;
import com.belsavik.justride.sdk.internal.models.ticket.RefundDetails;
import com.belsavik.justride.sdk.internal.models.ticket.RefundGroup;
import com.belsavik.justride.sdk.internal.models.ticket.RefundTicket;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.RefundAdjustment;
import com.belsavik.justride.sdk.models.ticket.RefundPreview;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class RefundPreviewFactory {

    @Nonnull
    public RefundPreview create(@Nonnull final RefundDetails refundDetails) {
        final Price purchasePrice = refundDetails.getPurchasePrice();
        final Price refundAmount = refundDetails.getRefundAmount();
        final String groupId = getGroupId(refundDetails);
        final List<RefundAdjustment> refundAdjustments = getRefundAdjustments(refundDetails);

        final List<String> refundableTicketIds = new ArrayList<>();
        final List<String> nonRefundableTicketIds = new ArrayList<>();

        final List<RefundGroup> refundGroups = CollectionUtils.emptyIfNull(refundDetails.getRefundGroups());

        for (final RefundGroup refundGroup : refundGroups) {
            // Ids keep group order, then ticket order; there is no de-duplication, so a ticket
            // listed in two groups appears twice.
            for (final RefundTicket refundTicket : refundGroup.getTickets()) {
                if (refundTicket.getRefundable()) {
                    refundableTicketIds.add(refundTicket.getId());
                } else {
                    nonRefundableTicketIds.add(refundTicket.getId());
                }
            }
        }

        return new RefundPreview(
                groupId,
                purchasePrice,
                refundAmount,
                refundAdjustments,
                refundableTicketIds,
                nonRefundableTicketIds);
    }

    @Nonnull
    private String getGroupId(@Nonnull final RefundDetails refundDetails) {
        // With no groups, the group id falls back to an empty string rather than null.
        if (CollectionUtils.isNullOrEmpty(refundDetails.getRefundGroups())) {
            return "";
        } else {
            // With several groups, only the first is used, for example groups G1 then G2 give G1.
            return refundDetails.getRefundGroups().get(0).getGroupId();
        }
    }

    @Nonnull
    private List<RefundAdjustment> getRefundAdjustments(@Nonnull final RefundDetails refundDetails) {
        final List<RefundAdjustment> topLevelAdjustments = CollectionUtils.emptyIfNull(refundDetails.getAdjustments());
        final List<RefundGroup> refundGroups = CollectionUtils.emptyIfNull(refundDetails.getRefundGroups());

        // The result is a new list, so adding group adjustments never changes the list held by
        // refundDetails; top-level [a] with groups [b] and [c] gives [a, b, c].
        final List<RefundAdjustment> refundAdjustments = new ArrayList<>(topLevelAdjustments);

        for (final RefundGroup refundGroup : refundGroups) {
            final List<RefundAdjustment> adjustments = CollectionUtils.emptyIfNull(refundGroup.getAdjustments());
            refundAdjustments.addAll(adjustments);
        }

        return refundAdjustments;
    }
}
