/*
 * Wraps a single nullable postal code as an immutable value. Equality and hashing depend on that
 * code alone, so two addresses with null codes are equal.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The billing address of a new card; only the postal code is asked for.
 */
public class Address {

    @Nullable
    private final String postalCode;

    /**
     * No format check is made; any string, or null, is stored.
     */
    public Address(
            @Nullable final String postalCode) {
        this.postalCode = postalCode;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Address that = (Address) o;
        return Objects.equals(postalCode, that.postalCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(postalCode);
    }
}
