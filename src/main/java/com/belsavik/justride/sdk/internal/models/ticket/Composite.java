/*
 * Describes the multi-ticket product a ticket came from as four optional values, fixed at
 * construction and compared by value; any of them may be absent.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The composite product a ticket was sold as part of, such as one ticket of a carnet.
 */
public class Composite {

    @Nullable
    private final String name;
    @Nullable
    private final String fareType;
    /**
     * Boxed and nullable, so a missing size is null rather than 0; unboxing it without a null
     * check throws NullPointerException.
     */
    @Nullable
    private final Integer size;
    @Nullable
    private final String strapline;

    public Composite(
            @Nullable final String name,
            @Nullable final String fareType,
            @Nullable final Integer size,
            @Nullable final String strapline
    ) {
        this.name = name;
        this.fareType = fareType;
        this.size = size;
        this.strapline = strapline;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getFareType() {
        return fareType;
    }

    /**
     * The number of tickets in the composite product.
     */
    @Nullable
    public Integer getSize() {
        return size;
    }

    @Nullable
    public String getStrapline() {
        return strapline;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Composite that = (Composite) o;
        // Every field goes through Objects.equals, so two composites with all four fields null are
        // equal. One with only a name equals any other with just that name.
        return Objects.equals(name, that.name)
                && Objects.equals(fareType, that.fareType)
                && Objects.equals(size, that.size)
                && Objects.equals(strapline, that.strapline);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, fareType, size, strapline);
    }
}
