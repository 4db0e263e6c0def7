/*
 * Fixes an entitlement id, an enabled flag and an optional proof ID at construction. Equality
 * compares the int and boolean directly and the proof ID through Objects.equals, so two cancel
 * details for the same id, both with null proof IDs, are equal.
 */
package com.belsavik.justride.sdk.internal.models.account;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * What an entitlement update sets: which entitlement, whether it stays enabled, and its proof ID
 * (null when cancelling).
 */
public class UpdateEntitlementRequestDetails {

    /**
     * Any int is accepted; nothing rejects zero or negative ids.
     */
    private final int entitlementId;
    private final boolean enabled;
    @Nullable
    private final String proofId;

    public UpdateEntitlementRequestDetails(
            final int entitlementId,
            final boolean enabled,
            @Nullable final String proofId
    ) {
        this.entitlementId = entitlementId;
        this.enabled = enabled;
        this.proofId = proofId;
    }

    public int getEntitlementId() {
        return entitlementId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Nullable
    public String getProofId() {
        return proofId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UpdateEntitlementRequestDetails that = (UpdateEntitlementRequestDetails) o;
        return entitlementId == that.entitlementId
                && enabled == that.enabled
                && Objects.equals(proofId, that.proofId);
    }

    /**
     * The hash boxes the int and the boolean, so it matches for any two details that equals calls
     * equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(entitlementId, enabled, proofId);
    }
}
