/*
 * Wraps an UpdateEntitlementRequestDetails object saying which entitlement to change and how; the
 * same request type serves both update and cancel, with the difference held in the details.
 * Equality and hashing combine BrokerRequest's comparison with the details' own.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Broker request to update or cancel an entitlement. Its body is the given details.
 */
public class UpdateEntitlementRequest extends BrokerRequest {

    @Nonnull
    private final UpdateEntitlementRequestDetails updateEntitlementRequestDetails;

    public UpdateEntitlementRequest(@Nonnull final UpdateEntitlementRequestDetails updateEntitlementRequestDetails) {
        this.updateEntitlementRequestDetails = updateEntitlementRequestDetails;
    }

    @Nonnull
    public UpdateEntitlementRequestDetails getUpdateEntitlementRequestDetails() {
        return updateEntitlementRequestDetails;
    }

    /**
     * Requests built separately with equal details compare equal, because the details are compared
     * by value through their equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final UpdateEntitlementRequest that = (UpdateEntitlementRequest) o;
        return Objects.equals(updateEntitlementRequestDetails, that.updateEntitlementRequestDetails);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), updateEntitlementRequestDetails);
    }
}
