/*
 * Broker response that carries a list of product restrictions. The list reference passed to the
 * constructor is stored and returned as it is, and equality adds a list comparison to the
 * BrokerResponse check.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.List;
import java.util.Objects;

public class ProductRestrictionResponse extends BrokerResponse {

    private final List<ProductRestrictionInternal> productRestrictions;

    public ProductRestrictionResponse(final List<ProductRestrictionInternal> productRestrictions) {
        this.productRestrictions = productRestrictions;
    }

    public List<ProductRestrictionInternal> getProductRestrictions() {
        return productRestrictions;
    }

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
        final ProductRestrictionResponse that = (ProductRestrictionResponse) o;
        // List equality compares elements in order using ProductRestrictionInternal.equals, so the
        // same restrictions in a different order make two responses unequal. A null list equals
        // only another null list.
        return Objects.equals(productRestrictions, that.productRestrictions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), productRestrictions);
    }
}
