/*
 * Records which ticket IDs are stored locally, an optional storage version and the time of the
 * last synchronisation, as a value object set entirely at construction. Callers that have no
 * synchronisation time use the two-argument constructor, which fills in zero. Equality and hashing
 * cover all three fields, so two snapshots match only when the IDs, the version and the timestamp
 * all agree.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stores metadata about the local tickets.
 */
public class LocalTicketsMetadata {

    @Nonnull
    private List<String> ticketIds;
    /**
     * Null is allowed and counts as its own value in equals: a null version matches only another
     * null version.
     */
    @Nullable
    private Integer ticketStorageVersion;
    private long lastSynchronisationTimestamp;

    public LocalTicketsMetadata(@Nonnull final List<String> ticketIds, @Nullable final Integer ticketStorageVersion) {
        // Delegates with 0L, so metadata built this way reports a last synchronisation timestamp
        // of zero.
        this(ticketIds, ticketStorageVersion, 0L);
    }

    public LocalTicketsMetadata(
            @Nonnull final List<String> ticketIds,
            @Nullable final Integer ticketStorageVersion,
            final long lastSynchronisationTimestamp) {
        this.ticketIds = ImmutableLists.copyOf(ticketIds);
        this.ticketStorageVersion = ticketStorageVersion;
        this.lastSynchronisationTimestamp = lastSynchronisationTimestamp;
    }

    /**
     * @return the IDs of the locally stored tickets.
     */
    @Nonnull
    public List<String> getTicketIds() {
        return ticketIds;
    }

    /**
     * @return the version number of the local ticket storage.
     */
    @Nullable
    public Integer getTicketStorageVersion() {
        return ticketStorageVersion;
    }

    /**
     * @return the last synchronisation timestamp
     */
    public long getLastSynchronisationTimestamp() {
        return lastSynchronisationTimestamp;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        final LocalTicketsMetadata that = (LocalTicketsMetadata) object;
        // The primitive timestamp is compared first with ==. The IDs use List.equals, so the same
        // IDs in a different order do not match.
        return lastSynchronisationTimestamp == that.lastSynchronisationTimestamp
                && ticketIds.equals(that.ticketIds)
                && Objects.equals(ticketStorageVersion, that.ticketStorageVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ticketIds, ticketStorageVersion, lastSynchronisationTimestamp);
    }
}
