/*
 * Holds a list of 3DS version strings as an immutable value. The list is compared element by
 * element in order, so the same versions listed in a different order give unequal options.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The 3DS versions the app can handle a challenge of, sent with a payment.
 */
public class Auth3DSOptions {

    @Nonnull
    private final List<String> supported3DSVersions;

    public Auth3DSOptions(
            @Nonnull final List<String> supported3DSVersions) {
        // Passed through ImmutableLists.copyOf rather than stored as given, unlike the list in
        // BrokerResponse. How nulls inside the list are handled depends on that helper.
        this.supported3DSVersions = ImmutableLists.copyOf(supported3DSVersions);
    }

    @Nonnull
    public List<String> getSupported3DSVersions() {
        return supported3DSVersions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Auth3DSOptions that = (Auth3DSOptions) o;
        return Objects.equals(supported3DSVersions, that.supported3DSVersions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(supported3DSVersions);
    }
}
