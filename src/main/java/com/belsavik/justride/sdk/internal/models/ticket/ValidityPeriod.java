/*
 * Holds two optional epoch-millisecond bounds, compared by value. Only the end can change after
 * construction.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The period in which a ticket may be used, as epoch milliseconds. The end may be moved earlier
 * when the ticket is loaded, for example to the end of its usage period.
 */
public class ValidityPeriod {

    /**
     * Fixed once built. Null is allowed and equals only another null.
     */
    @Nullable
    private Long validFromTimestamp;
    @Nullable
    private Long validToTimestamp;

    public ValidityPeriod(
            @Nullable final Long validFromTimestamp,
            @Nullable final Long validToTimestamp
    ) {
        this.validFromTimestamp = validFromTimestamp;
        this.validToTimestamp = validToTimestamp;
    }

    @Nullable
    public Long getValidFromTimestamp() {
        return validFromTimestamp;
    }

    @Nullable
    public Long getValidToTimestamp() {
        return validToTimestamp;
    }

    /**
     * Changing the end changes equals and hashCode, so a period kept in a hash set or used as a
     * map key must be updated before it is added. Nothing checks that the new end comes after the
     * start.
     */
    public void setValidToTimestamp(@Nullable final Long validToTimestamp) {
        this.validToTimestamp = validToTimestamp;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ValidityPeriod that = (ValidityPeriod) o;
        return Objects.equals(validFromTimestamp, that.validFromTimestamp)
                && Objects.equals(validToTimestamp, that.validToTimestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(validFromTimestamp, validToTimestamp);
    }
}
