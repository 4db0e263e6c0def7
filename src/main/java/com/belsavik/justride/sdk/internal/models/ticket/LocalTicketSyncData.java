/*
 * Holds the per-ticket sync data kept from earlier ticket synchronizations as one value object,
 * keyed by Ticket. The map is set once in the constructor and only read afterwards. Equality and
 * hashing depend on that map alone.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.helpers.ImmutableMaps;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The local data from previous ticket synchronizations.
 */
public class LocalTicketSyncData {
    @Nonnull
    private Map<Ticket, TicketSyncData> ticketSyncDataMap;

    public LocalTicketSyncData(@Nonnull final Map<Ticket, TicketSyncData> ticketSyncDataMap) {
        // Stores what ImmutableMaps.copyOf returns for the argument, not the argument reference
        // itself.
        this.ticketSyncDataMap = ImmutableMaps.copyOf(ticketSyncDataMap);
    }

    /**
     * @return a map of tickets to sync data from the previous synchronization.
     */
    @Nonnull
    public Map<Ticket, TicketSyncData> getTicketSyncDataMap() {
        return ticketSyncDataMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocalTicketSyncData that = (LocalTicketSyncData) o;
        return ticketSyncDataMap.equals(that.ticketSyncDataMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ticketSyncDataMap);
    }
}
