/*
 * Requests a refund for one group, carrying the group ID and the refund amount the client expects.
 * The nested Factory fills both fields from a RefundPreview. Equality and hashing add these two
 * fields to those of BrokerRequest.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.RefundPreview;

public class RefundRequest extends BrokerRequest {

    /**
     * The amount the preview quoted, which Factory.create takes from
     * RefundPreview.getRefundAmount().
     */
    private Price expectedRefund;
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Price getExpectedRefund() {
        return expectedRefund;
    }

    public void setExpectedRefund(Price expectedRefund) {
        this.expectedRefund = expectedRefund;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        RefundRequest that = (RefundRequest) o;

        // Null-safe comparisons check groupId first, then expectedRefund, and two nulls count as
        // equal.
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) {
            return false;
        }
        return expectedRefund != null ? expectedRefund.equals(that.expectedRefund) : that.expectedRefund == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        // Fields are folded in the same order equals checks them, and each null contributes 0.
        result = 31 * result + (expectedRefund != null ? expectedRefund.hashCode() : 0);
        return result;
    }

    public static class Factory {

        /**
         * Sets only groupId and expectedRefund from the preview. Any BrokerRequest fields stay as
         * the no-argument constructor leaves them. A null refundPreview throws
         * NullPointerException.
         */
        public RefundRequest create(RefundPreview refundPreview) {
            RefundRequest request = new RefundRequest();
            request.setGroupId(refundPreview.getGroupId());
            request.setExpectedRefund(refundPreview.getRefundAmount());
            return request;
        }
    }
}
