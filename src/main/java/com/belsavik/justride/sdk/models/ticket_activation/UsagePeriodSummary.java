/*
 * Holds a period's start, end and remaining time as an immutable value compared on all three.
 */
package com.belsavik.justride.sdk.models.ticket_activation;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The usage period a ticket activation falls in: when it starts and ends, and how much of it is
 * left.
 */
public class UsagePeriodSummary {

    @Nonnull
    private final Date start;
    @Nonnull
    private final Date end;
    /**
     * A figure fixed when the summary was made; it does not count down. For a one-day period
     * starting at 00:00 and read at 18:00, it holds 6 hours, which is 21600000 ms.
     */
    private final long remainingMillis;

    public UsagePeriodSummary(
            @Nonnull final Date start,
            @Nonnull final Date end,
            final long remainingMillis
    ) {
        this.start = start;
        this.end = end;
        this.remainingMillis = remainingMillis;
    }

    @Nonnull
    public Date getStart() {
        // Date is mutable, so start and end go through CopyUtils instead of being handed out
        // directly.
        return CopyUtils.copyOf(start);
    }

    /**
     * The end of the period, exclusive.
     */
    @Nonnull
    public Date getEnd() {
        return CopyUtils.copyOf(end);
    }

    /**
     * The milliseconds of the period still to come: all of it before it starts, 0 after it ends.
     */
    public long getRemainingMillis() {
        return remainingMillis;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UsagePeriodSummary that = (UsagePeriodSummary) o;
        // Dates compare by millisecond value, so two summaries of the same period made at
        // different moments differ whenever remainingMillis differs.
        return remainingMillis == that.remainingMillis
                && start.equals(that.start)
                && end.equals(that.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end, remainingMillis);
    }
}
