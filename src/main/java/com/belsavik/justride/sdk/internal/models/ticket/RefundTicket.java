/*
 * Pairs a ticket id with its refund flag; it cannot change after construction and is compared by
 * value.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * One ticket of a refund group, and whether the broker will refund it.
 */
public class RefundTicket {

    @Nonnull
    private final String id;
    /**
     * Boxed, so callers unboxing it into a boolean depend on it being non-null.
     */
    @Nonnull
    private final Boolean refundable;

    public RefundTicket(@Nonnull final String id, @Nonnull final Boolean refundable) {
        this.id = id;
        this.refundable = refundable;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public Boolean getRefundable() {
        return refundable;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final RefundTicket that = (RefundTicket) o;
        // Both fields of this instance are dereferenced directly, so equals throws
        // NullPointerException if either is null; a null in the other instance just gives false.
        return id.equals(that.id) && refundable.equals(that.refundable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, refundable);
    }
}
