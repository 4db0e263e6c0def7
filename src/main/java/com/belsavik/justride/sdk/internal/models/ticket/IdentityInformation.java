/*
 * Wraps one optional proof id in a value that cannot change and is compared by that id alone.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The proof of entitlement a ticket is tied to, such as the id of a concession card the rider
 * must carry.
 */
public class IdentityInformation {

    @Nullable
    private final String proofId;

    public IdentityInformation(@Nullable final String proofId) {
        this.proofId = proofId;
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
        return Objects.equals(proofId, ((IdentityInformation) o).proofId);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id and the string's own hash otherwise, so this
        // equals proofId.hashCode() rather than the 31 + hash that Objects.hash would give.
        return Objects.hashCode(proofId);
    }
}
