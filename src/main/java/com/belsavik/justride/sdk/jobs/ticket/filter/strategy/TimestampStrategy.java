/*
 * Base for the ticket orders that compare one nullable timestamp; each subclass picks the
 * timestamp and fixes the direction in its constructor.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Orders tickets by one of their timestamps, newest or oldest first. Tickets without the
 * timestamp come last, and rank equal among themselves.
 */
abstract class TimestampStrategy implements Strategy {

    private final boolean newestFirst;

    TimestampStrategy(final boolean newestFirst) {
        this.newestFirst = newestFirst;
    }

    @Nullable
    abstract Long getTimestamp(@Nonnull Ticket ticket);

    @Override
    public int compare(final Ticket first, final Ticket second) {
        final Long firstTimestamp = getTimestamp(first);
        final Long secondTimestamp = getTimestamp(second);
        // Nulls are handled before the direction flag applies, so a ticket without the timestamp
        // goes last either way: with the first null and the second 500, the result is 1.
        if (firstTimestamp == null || secondTimestamp == null) {
            if (firstTimestamp == null && secondTimestamp == null) {
                return 0;
            }
            return firstTimestamp == null ? 1 : -1;
        }
        final int oldestFirstOrder = firstTimestamp.compareTo(secondTimestamp);
        // Negating flips the order: timestamps 100 and 200 give -1 oldest first and 1 newest
        // first, placing 200 ahead.
        return newestFirst ? -oldestFirstOrder : oldestFirstOrder;
    }
}
