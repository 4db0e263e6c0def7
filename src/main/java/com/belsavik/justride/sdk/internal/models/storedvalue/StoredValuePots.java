/*
 * Wraps the primary pot of a stored value account as a one-field value type, with equality
 * delegated to that pot.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The pots of a stored value account. The primary pot holds the balance the SDK reports and tops
 * up.
 */
public class StoredValuePots {

    @Nonnull
    private final Pot primary;

    public StoredValuePots(@Nonnull final Pot primary) {
        this.primary = primary;
    }

    @Nonnull
    public Pot getPrimary() {
        return primary;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValuePots that = (StoredValuePots) o;
        // Calls primary.equals directly, relying on the non-null contract.
        return primary.equals(that.primary);
    }

    @Override
    public int hashCode() {
        // With a single value, Objects.hash gives 31 plus that value's hash, so a pot hashing to h
        // yields 31 + h.
        return Objects.hash(primary);
    }
}
