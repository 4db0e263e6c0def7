/*
 * Carries two purchase settings, an optional effective purchase date and the list of 3DS versions
 * the app supports. Outside this package they can only be made through the Builder. The Builder
 * starts with no date and an empty list, each setter replaces one field and returns the builder
 * for chaining, and build hands the current values to the constructor. The constructor stores the
 * list after passing it through ImmutableLists.copyOf. Equality and hashing cover both fields.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Options that change how a purchase is made. Pass null to a purchase call for the defaults: no
 * effective purchase date and no 3DS versions announced.
 */
public class PurchaseOptions {

    @Nullable
    private final Date effectivePurchaseDate;
    @Nonnull
    private final List<String> supported3DSVersions;

    /**
     * Package-private, so callers outside the package must go through Builder.
     */
    PurchaseOptions(
            @Nullable final Date effectivePurchaseDate,
            @Nonnull final List<String> supported3DSVersions) {
        this.effectivePurchaseDate = effectivePurchaseDate;
        this.supported3DSVersions = ImmutableLists.copyOf(supported3DSVersions);
    }

    /**
     * The date the tickets are bought as of, instead of now. It needs the
     * "effective-purchase-date" API entitlement.
     */
    @Nullable
    public Date getEffectivePurchaseDate() {
        return effectivePurchaseDate;
    }

    /**
     * The 3DS versions the app can handle a challenge of, for example "1.0.2".
     */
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
        final PurchaseOptions that = (PurchaseOptions) o;
        // List equality follows element order, so ["2.1.0", "1.0.2"] and ["1.0.2", "2.1.0"] are
        // not equal. Dates are compared to the millisecond.
        return Objects.equals(effectivePurchaseDate, that.effectivePurchaseDate)
                && supported3DSVersions.equals(that.supported3DSVersions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(effectivePurchaseDate, supported3DSVersions);
    }

    /**
     * Builds {@link PurchaseOptions}; by default there is no effective purchase date and the list
     * of 3DS versions is empty.
     */
    public static class Builder {

        @Nullable
        private Date effectivePurchaseDate;
        /**
         * Starting from an empty list means build passes a non-null list unless a caller sets one
         * to null.
         */
        @Nonnull
        private List<String> supported3DSVersions = Collections.emptyList();

        public Builder setEffectivePurchaseDate(@Nullable final Date effectivePurchaseDate) {
            this.effectivePurchaseDate = effectivePurchaseDate;
            return this;
        }

        public Builder setSupported3DSVersions(@Nonnull final List<String> supported3DSVersions) {
            // Keeps the caller's list reference. It only goes through ImmutableLists.copyOf when
            // build runs, so changes made to that list before build still show up in the result.
            this.supported3DSVersions = supported3DSVersions;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current state, so one builder can
         * produce several options objects.
         */
        public PurchaseOptions build() {
            return new PurchaseOptions(effectivePurchaseDate, supported3DSVersions);
        }
    }
}
