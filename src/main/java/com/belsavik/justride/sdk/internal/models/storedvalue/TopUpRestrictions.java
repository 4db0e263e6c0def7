/*
 * Holds a minimum and a maximum top-up amount as two plain longs, compared field by field.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import java.util.Objects;

/**
 * The smallest and largest amount a pot may be topped up by, in the minor units of its currency.
 */
public class TopUpRestrictions {

    private final long min;
    private final long max;

    /**
     * Stored as given; nothing checks that min does not exceed max.
     */
    public TopUpRestrictions(final long min, final long max) {
        this.min = min;
        this.max = max;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpRestrictions that = (TopUpRestrictions) o;
        return min == that.min && max == that.max;
    }

    @Override
    public int hashCode() {
        // For example, min 100 and max 5000 give 31*(31*1 + 100) + 5000 = 9061, since
        // Long.hashCode of a small non-negative value is the value itself.
        return Objects.hash(min, max);
    }
}
