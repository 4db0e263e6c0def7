/*
 * Stores a brand id with an optional timestamp, copying the Date both on the way in and on the way
 * out, so no caller can change the stored time through a shared Date object. Equality compares the
 * id and the timestamp's millisecond value.
 */
package com.belsavik.justride.sdk.internal.models.brand_data;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The brand data kept on the device: the brand it belongs to and when its file was last written.
 */
public class BrandData {

    @Nonnull
    private final String brandId;
    @Nullable
    private final Date lastModifiedDate;

    /**
     * @param lastModifiedDate null when no brand data file is stored.
     */
    public BrandData(@Nonnull final String brandId, @Nullable final Date lastModifiedDate) {
        this.brandId = brandId;
        // The copy is made from getTime, so only the millisecond value is kept and a Date subclass
        // passed in comes back as a plain Date.
        this.lastModifiedDate = lastModifiedDate == null ? null : new Date(lastModifiedDate.getTime());
    }

    /**
     * A copy, or null when no brand data file is stored.
     */
    @Nullable
    public Date getLastModifiedDate() {
        return lastModifiedDate == null ? null : new Date(lastModifiedDate.getTime());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BrandData that = (BrandData) o;
        // brandId is read directly because it must not be null; a null there makes this call throw
        // NullPointerException.
        return brandId.equals(that.brandId) && Objects.equals(lastModifiedDate, that.lastModifiedDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(brandId, lastModifiedDate);
    }
}
