/*
 * Supplies each ticket's activation start time as the value TimestampStrategy orders by, and
 * passes true to the base constructor. How that flag and null times are handled is left to
 * TimestampStrategy.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Orders active tickets by the start of their current activation, the most recently activated
 * first.
 */
public class ActivationStartStrategy extends TimestampStrategy {

    public ActivationStartStrategy() {
        super(true);
    }

    @Nullable
    @Override
    Long getTimestamp(@Nonnull final Ticket ticket) {
        return ticket.getActivationDetails().getActivationStartTimestamp();
    }
}
