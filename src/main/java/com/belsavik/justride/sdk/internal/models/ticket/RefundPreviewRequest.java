/*
 * Requests a refund preview for one group, identified by groupId, on top of the fields
 * BrokerRequest supplies.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

public class RefundPreviewRequest extends BrokerRequest {

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Both the superclass fields and groupId must match. A null groupId equals only another
        // null.
        if (!super.equals(o)) {
            return false;
        }
        RefundPreviewRequest that = (RefundPreviewRequest) o;
        return groupId != null ? groupId.equals(that.groupId) : that.groupId == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the 31-multiplier scheme with null hashed as 0. For example, a super hash of 1 and
        // a null groupId give 31.
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        return result;
    }
}
