/*
 * Response to a refund preview, pairing the common BrokerResponse fields with the RefundDetails
 * that describe the prospective refund.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nonnull;

public class RefundPreviewResponse extends BrokerResponse {

    @Nonnull
    private RefundDetails refundDetails;

    /**
     * There is no null check here. Equals dereferences refundDetails, so a null throws
     * NullPointerException when compared.
     */
    public RefundPreviewResponse(@Nonnull final RefundDetails refundDetails) {
        this.refundDetails = refundDetails;
    }

    @Nonnull
    public RefundDetails getRefundDetails() {
        return refundDetails;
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
        RefundPreviewResponse that = (RefundPreviewResponse) o;
        return refundDetails.equals(that.refundDetails);
    }

    @Override
    public int hashCode() {
        // Folds the superclass hash in with refundDetails, matching equals, which requires both to
        // agree.
        return Objects.hash(super.hashCode(), refundDetails);
    }
}
