/*
 * Immutable description of a product restriction from the server, compared by value over all six
 * fields. Every text field and the duration may be null, while the two flags are plain booleans
 * and so always have a value.
 */
package com.belsavik.justride.sdk.models.account;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A restriction that limits some products to accounts holding an entitlement for it, and whether
 * such an entitlement can be created by the user and needs a proof ID.
 */
public class ProductRestriction {

    @Nullable
    private final String name;
    @Nullable
    private final String displayName;
    @Nullable
    private final String productRestrictionDescription;
    /**
     * Boxed so that a missing duration stays null and is not confused with a duration of zero
     * days.
     */
    @Nullable
    private final Integer entitlementDurationDays;
    private final boolean proofRequired;
    private final boolean selfServiceSignUpPermitted;

    public ProductRestriction(
            @Nullable final String name,
            @Nullable final String displayName,
            @Nullable final String productRestrictionDescription,
            @Nullable final Integer entitlementDurationDays,
            final boolean proofRequired,
            final boolean selfServiceSignUpPermitted
    ) {
        this.name = name;
        this.displayName = displayName;
        this.productRestrictionDescription = productRestrictionDescription;
        this.entitlementDurationDays = entitlementDurationDays;
        this.proofRequired = proofRequired;
        this.selfServiceSignUpPermitted = selfServiceSignUpPermitted;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getProductRestrictionDescription() {
        return productRestrictionDescription;
    }

    /**
     * @return how many days an entitlement for this restriction lasts, or null when not given.
     */
    @Nullable
    public Integer getEntitlementDurationDays() {
        return entitlementDurationDays;
    }

    public boolean isProofRequired() {
        return proofRequired;
    }

    public boolean isSelfServiceSignUpPermitted() {
        return selfServiceSignUpPermitted;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ProductRestriction that = (ProductRestriction) o;
        // The booleans are compared first as a cheap early exit; the nullable fields go through
        // Objects.equals, so two restrictions that lack the same fields can still be equal, and a
        // null duration never equals zero.
        return proofRequired == that.proofRequired
                && selfServiceSignUpPermitted == that.selfServiceSignUpPermitted
                && Objects.equals(name, that.name)
                && Objects.equals(displayName, that.displayName)
                && Objects.equals(productRestrictionDescription, that.productRestrictionDescription)
                && Objects.equals(entitlementDurationDays, that.entitlementDurationDays);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal restrictions share a bucket;
        // change both together.
        return Objects.hash(name, displayName, productRestrictionDescription, entitlementDurationDays,
                proofRequired, selfServiceSignUpPermitted);
    }
}
