/*
 * Converts internal product restriction records from the broker response into public
 * ProductRestriction values. It copies the name, display name, description, entitlement duration
 * in days, and the proof-required and self-service sign-up flags. The list form maps each element
 * into a new LinkedList.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import com.belsavik.justride.sdk.internal.models.account.ProductRestrictionInternal;
import com.belsavik.justride.sdk.models.account.ProductRestriction;

import java.util.LinkedList;
import java.util.List;

public class ProductRestrictionFactory {

    /**
     * Package-private, so only classes in this package can build restrictions through the factory.
     */
    ProductRestriction create(ProductRestrictionInternal productRestrictionInternal) {
        return new ProductRestriction(
                productRestrictionInternal.getName(),
                productRestrictionInternal.getDisplayName(),
                productRestrictionInternal.getProductRestrictionDescription(),
                productRestrictionInternal.getEntitlementDurationDays(),
                productRestrictionInternal.isProofRequired(),
                productRestrictionInternal.isSelfServiceSignUpPermitted()
        );
    }

    /**
     * The output keeps the input's order and size, and an empty input list gives an empty list.
     */
    List<ProductRestriction> create(List<ProductRestrictionInternal> productRestrictionsInternal) {
        List<ProductRestriction> productRestrictions = new LinkedList<>();
        for (ProductRestrictionInternal productRestrictionInternal : productRestrictionsInternal) {
            productRestrictions.add(create(productRestrictionInternal));
        }
        return productRestrictions;
    }
}
