/*
 * Feeds the validity end into the shared timestamp comparison, oldest first, so the earliest
 * validity end sorts ahead and a ticket whose validity end is null goes last.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Orders tickets by the end of their validity, the one expiring soonest first.
 */
public class ValidToTimestampStrategy extends TimestampStrategy {

    public ValidToTimestampStrategy() {
        super(false);
    }

    @Nullable
    @Override
    Long getTimestamp(@Nonnull final Ticket ticket) {
        return ticket.getValidityPeriod().getValidToTimestamp();
    }
}
