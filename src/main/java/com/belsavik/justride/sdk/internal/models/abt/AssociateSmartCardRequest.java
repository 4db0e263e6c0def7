/*
 * Immutable request that holds one inventory control number, the only state its equality and
 * hashing depend on, so two requests with the same number compare equal and hash alike.
 */
package com.belsavik.justride.sdk.internal.models.abt;

import java.util.Objects;

import javax.annotation.Nonnull;

public class AssociateSmartCardRequest {
    @Nonnull
    private final String inventoryControlNumber;

    public AssociateSmartCardRequest(@Nonnull final String inventoryControlNumber) {
        this.inventoryControlNumber = inventoryControlNumber;
    }

    @Nonnull
    public String getInventoryControlNumber() {
        return inventoryControlNumber;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The check uses an exact class match rather than instanceof, so a subclass instance is
        // never equal to this one, even when it carries the same number.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AssociateSmartCardRequest that = (AssociateSmartCardRequest) o;
        return Objects.equals(inventoryControlNumber, that.inventoryControlNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inventoryControlNumber);
    }
}
