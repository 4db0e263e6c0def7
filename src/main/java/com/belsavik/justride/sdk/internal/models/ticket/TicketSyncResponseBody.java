/*
 * An immutable pair of lists from a sync answer: one holds the tickets to store and the other the
 * ids to remove. Both are kept as passed in and compared in order.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The body of the broker's answer to a ticket sync: the tickets to save on the device, and the ids
 * of the tickets to delete from it.
 */
public class TicketSyncResponseBody {

    @Nonnull
    private final List<RawTicket> ticketList;
    @Nonnull
    private final List<String> ticketToDeletedIds;

    /**
     * The lists are stored without copying. Changing them after construction changes this body's
     * equality and hash.
     */
    public TicketSyncResponseBody(
            @Nonnull final List<RawTicket> ticketList,
            @Nonnull final List<String> ticketToDeletedIds
    ) {
        this.ticketList = ticketList;
        this.ticketToDeletedIds = ticketToDeletedIds;
    }

    @Nonnull
    public List<RawTicket> getTicketList() {
        return ticketList;
    }

    @Nonnull
    public List<String> getTicketToDeletedIds() {
        return ticketToDeletedIds;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TicketSyncResponseBody that = (TicketSyncResponseBody) o;
        // Both lists must match element by element in the same order. The same tickets in a
        // different order make the bodies unequal.
        return ticketList.equals(that.ticketList) && ticketToDeletedIds.equals(that.ticketToDeletedIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ticketList, ticketToDeletedIds);
    }
}
