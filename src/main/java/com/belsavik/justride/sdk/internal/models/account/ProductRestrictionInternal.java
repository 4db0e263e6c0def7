/*
 * Immutable description of a product restriction: a name, a display name, a description, an
 * optional entitlement length in days, and two flags for whether proof is required and whether
 * self-service sign-up is allowed. The constructor fixes the values and getters expose them.
 * Equality and hashing cover all six fields.
 */
package com.belsavik.justride.sdk.internal.models.account;

import java.util.Objects;

import javax.annotation.Nullable;

public class ProductRestrictionInternal {
    @Nullable
    private final String name;
    @Nullable
    private final String displayName;
    @Nullable
    private final String productRestrictionDescription;
    /**
     * The duration is boxed, so a missing value stays null and can be told apart from a duration
     * of 0 days.
     */
    @Nullable
    private final Integer entitlementDurationDays;
    /**
     * Both flags are primitives, so unlike the other fields they always carry a value and never
     * hold null.
     */
    private final boolean proofRequired;
    private final boolean selfServiceSignUpPermitted;

    public ProductRestrictionInternal(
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
        final ProductRestrictionInternal that = (ProductRestrictionInternal) o;
        // Flags are compared with == and the nullable fields through Objects.equals, which treats
        // two nulls as equal. Two restrictions with every text field null and matching flags are
        // therefore equal.
        return proofRequired == that.proofRequired
                && selfServiceSignUpPermitted == that.selfServiceSignUpPermitted
                && Objects.equals(name, that.name)
                && Objects.equals(displayName, that.displayName)
                && Objects.equals(productRestrictionDescription, that.productRestrictionDescription)
                && Objects.equals(entitlementDurationDays, that.entitlementDurationDays);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name,
                displayName,
                productRestrictionDescription,
                entitlementDurationDays,
                proofRequired,
                selfServiceSignUpPermitted);
    }
}
