/*
 * Wraps a CreateEntitlementRequestDetails object as the request body; the wrapper is fixed at
 * construction and adds no other data. Equality and hashing rest on BrokerRequest's comparison
 * plus the details object's own equals and hashCode.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Broker request to create an entitlement. Its body is the given details: the product restriction
 * name and the proof ID.
 */
public class CreateEntitlementRequest extends BrokerRequest {

    @Nonnull
    private final CreateEntitlementRequestDetails createEntitlementRequestDetails;

    public CreateEntitlementRequest(@Nonnull final CreateEntitlementRequestDetails createEntitlementRequestDetails) {
        this.createEntitlementRequestDetails = createEntitlementRequestDetails;
    }

    @Nonnull
    public CreateEntitlementRequestDetails getCreateEntitlementRequestDetails() {
        return createEntitlementRequestDetails;
    }

    /**
     * Two requests match only when both are exactly this class and their details are equal by
     * CreateEntitlementRequestDetails.equals, so they need not share the same details object.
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
        final CreateEntitlementRequest that = (CreateEntitlementRequest) o;
        return Objects.equals(createEntitlementRequestDetails, that.createEntitlementRequestDetails);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), createEntitlementRequestDetails);
    }
}
