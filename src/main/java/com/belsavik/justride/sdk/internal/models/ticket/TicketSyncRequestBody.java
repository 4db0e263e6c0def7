/*
 * A mutable holder for the per-ticket sync entries, compared by the list it holds.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The body of a ticket sync request: the sync data of every ticket on the device.
 */
public class TicketSyncRequestBody {

    /**
     * The getter returns this live list, so entries can be added to it directly as well as
     * replaced through the setter.
     */
    @Nonnull
    private List<TicketSyncData> ticketSyncData = new ArrayList<>();

    @Nonnull
    public List<TicketSyncData> getTicketSyncData() {
        return ticketSyncData;
    }

    public void setTicketSyncData(@Nonnull final List<TicketSyncData> ticketSyncData) {
        this.ticketSyncData = ticketSyncData;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return ticketSyncData.equals(((TicketSyncRequestBody) o).ticketSyncData);
    }

    @Override
    public int hashCode() {
        // Uses the list's own hash, so it agrees with equals. Entries added after the body is
        // placed in a hash set change its hash.
        return ticketSyncData.hashCode();
    }
}
