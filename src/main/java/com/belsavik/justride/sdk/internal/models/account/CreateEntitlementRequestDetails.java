/*
 * Mutable request details that add a product restriction name and a proof id to the BrokerRequest
 * base. Callers fill the fields through the setters, and equality and hashing combine the base
 * class's result with these two fields.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

public class CreateEntitlementRequestDetails extends BrokerRequest {
    private String productRestrictionName;
    private String proofId;

    public String getProductRestrictionName() {
        return productRestrictionName;
    }

    public void setProductRestrictionName(final String productRestrictionName) {
        this.productRestrictionName = productRestrictionName;
    }

    public String getProofId() {
        return proofId;
    }

    public void setProofId(final String proofId) {
        this.proofId = proofId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Inherited state is decided by BrokerRequest.equals before the two local fields are
        // compared.
        if (!super.equals(o)) {
            return false;
        }
        final CreateEntitlementRequestDetails that = (CreateEntitlementRequestDetails) o;
        return Objects.equals(productRestrictionName, that.productRestrictionName)
                && Objects.equals(proofId, that.proofId);
    }

    @Override
    public int hashCode() {
        // The setters change these fields, so the hash changes with them, and an instance altered
        // while held in a hash-based collection can no longer be found there.
        return Objects.hash(super.hashCode(), productRestrictionName, proofId);
    }
}
