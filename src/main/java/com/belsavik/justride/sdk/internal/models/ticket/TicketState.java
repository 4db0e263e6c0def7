/*
 * Maps each ticket state to and from the broker's text. parse is the only way in from text and
 * falls back to UNKNOWN, and the two predicates group states for callers that branch on them.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The state of a ticket. Each state has the name the broker uses for it, which is also the text
 * stored in the ticket files and shown in ticket summaries and details.
 */
public enum TicketState {
    LIVE("LIVE"),
    LIVE_UNUSABLE("LIVE_UNUSABLE"),
    BEFORE_VP("BEFORE_VP"),
    PENDING_ACTIVE("PENDING_ACTIVE"),
    ACTIVE("ACTIVE"),
    USED("USED"),
    EXPIRED("EXPIRED"),
    REFUNDED("REFUNDED"),
    CANCELLED("CANCELLED"),
    UNKNOWN("UNKNOWN");

    @Nonnull
    private final String brokerName;

    TicketState(@Nonnull final String brokerName) {
        this.brokerName = brokerName;
    }

    @Nonnull
    public String getBrokerName() {
        return brokerName;
    }

    /**
     * A finalized ticket can no longer change state: it was used, expired, refunded or cancelled.
     */
    public boolean isFinalized() {
        // UNKNOWN and the live or active states give false, so a ticket whose text could not be
        // parsed is never treated as finalized.
        return this == USED || this == EXPIRED || this == REFUNDED || this == CANCELLED;
    }

    public boolean isActiveOrPendingActive() {
        return this == ACTIVE || this == PENDING_ACTIVE;
    }

    /**
     * @return the state with this broker name, or UNKNOWN for null or a name no state has.
     */
    @Nonnull
    public static TicketState parse(@Nullable final String brokerName) {
        // The match is exact and case-sensitive, so "live" gives UNKNOWN. Because equals is called
        // on the constant's name, a null argument simply fails every match.
        for (final TicketState state : values()) {
            if (state.brokerName.equals(brokerName)) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
