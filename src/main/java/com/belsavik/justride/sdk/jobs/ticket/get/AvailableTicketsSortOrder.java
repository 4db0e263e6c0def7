package com.belsavik.justride.sdk.jobs.ticket.get;

/**
 * The order in which the available (not yet active) tickets are listed. Active tickets are always
 * listed first, by their activation start.
 */
public enum AvailableTicketsSortOrder {
    /**
     * The most recently purchased ticket first.
     */
    RECENTLY_PURCHASED,
    /**
     * The ticket whose validity ends first comes first.
     */
    EXPIRING_SOONEST
}
