/*
 * Feeds the finalization timestamp into the shared timestamp comparison, newest first; a ticket
 * whose finalization timestamp is null sorts after every ticket that has one.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Orders finalized tickets by when they reached their final state, the most recent first.
 */
public class FinalizationTimestampStrategy extends TimestampStrategy {

    public FinalizationTimestampStrategy() {
        super(true);
    }

    @Nullable
    @Override
    Long getTimestamp(@Nonnull final Ticket ticket) {
        return ticket.getFinalizationTimestamp();
    }
}
