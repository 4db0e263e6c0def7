/*
 * Feeds the purchase timestamp into the shared timestamp comparison, newest first, so a later
 * purchase sorts ahead and a ticket with a null purchase timestamp goes last.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Orders tickets by when they were purchased, the most recent first.
 */
public class PurchasedTimestampStrategy extends TimestampStrategy {

    public PurchasedTimestampStrategy() {
        super(true);
    }

    @Nullable
    @Override
    Long getTimestamp(@Nonnull final Ticket ticket) {
        return ticket.getPurchasedTimestamp();
    }
}
