/*
 * Immutable record of one entitlement, compared by every field. Its two dates pass through
 * CopyUtils.nullableCopyOf both when stored and when handed out, while the other fields are stored
 * as given. The status is a separate field from enabled, and nothing here ties the two together.
 */
package com.belsavik.justride.sdk.models.account;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An entitlement of the logged-in account to the products of one product restriction, as the
 * system holds it. Pass it back to update its proof ID or to cancel it.
 */
public class EntitlementSummary {

    /**
     * A boxed Integer although it is non-null; equals and hashCode handle it through Objects, so
     * its value, not its identity, decides equality.
     */
    @Nonnull
    private final Integer entitlementId;
    @Nullable
    private final String proofId;
    @Nullable
    private final Date creationDate;
    @Nullable
    private final Date expirationDate;
    private final boolean enabled;
    @Nonnull
    private final String productRestrictionName;
    @Nullable
    private final String displayName;
    @Nonnull
    private final EntitlementStatus status;

    public EntitlementSummary(
            @Nonnull final Integer entitlementId,
            @Nullable final String proofId,
            @Nullable final Date creationDate,
            @Nullable final Date expirationDate,
            final boolean enabled,
            @Nonnull final String productRestrictionName,
            @Nullable final String displayName,
            @Nonnull final EntitlementStatus status
    ) {
        this.entitlementId = entitlementId;
        this.proofId = proofId;
        // Both dates go through CopyUtils.nullableCopyOf here and again in their getters; a new
        // Date field should follow the same pairing on the way in and on the way out.
        this.creationDate = CopyUtils.nullableCopyOf(creationDate);
        this.expirationDate = CopyUtils.nullableCopyOf(expirationDate);
        this.enabled = enabled;
        this.productRestrictionName = productRestrictionName;
        this.displayName = displayName;
        this.status = status;
    }

    @Nonnull
    public Integer getEntitlementId() {
        return entitlementId;
    }

    @Nullable
    public String getProofId() {
        return proofId;
    }

    @Nullable
    public Date getCreationDate() {
        return CopyUtils.nullableCopyOf(creationDate);
    }

    @Nullable
    public Date getExpirationDate() {
        return CopyUtils.nullableCopyOf(expirationDate);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Nonnull
    public String getProductRestrictionName() {
        return productRestrictionName;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nonnull
    public EntitlementStatus getStatus() {
        return status;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final EntitlementSummary that = (EntitlementSummary) o;
        // Dates are compared with Date.equals, which compares their millisecond times; status uses
        // == because enum constants are singletons.
        return enabled == that.enabled
                && Objects.equals(entitlementId, that.entitlementId)
                && Objects.equals(proofId, that.proofId)
                && Objects.equals(creationDate, that.creationDate)
                && Objects.equals(expirationDate, that.expirationDate)
                && Objects.equals(productRestrictionName, that.productRestrictionName)
                && Objects.equals(displayName, that.displayName)
                && status == that.status;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares; a field added to one must be added to
        // the other.
        return Objects.hash(entitlementId, proofId, creationDate, expirationDate, enabled,
                productRestrictionName, displayName, status);
    }
}
