/*
 * An immutable value object holding a ticket id, a Long timestamp and an activation count, with
 * value-based equality over all three. The constructor only assigns the fields, and the getters
 * return them unchanged. equals and hashCode are built from the same three fields, so records that
 * are equal also hash alike.
 */
package com.belsavik.justride.sdk.models.ticket_activation;

import javax.annotation.Nonnull;

public class TicketActivationRecord {

    @Nonnull
    private final String ticketId;

    @Nonnull
    private final Long timestamp;

    @Nonnull
    private final Integer activationCount;

    public TicketActivationRecord(
            @Nonnull final String ticketId,
            @Nonnull final Long timestamp,
            @Nonnull final Integer activationCount) {
        this.ticketId = ticketId;
        this.timestamp = timestamp;
        this.activationCount = activationCount;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public Long getTimestamp() {
        return timestamp;
    }

    @Nonnull
    public Integer getActivationCount() {
        return activationCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance is never
        // equal to a plain TicketActivationRecord, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TicketActivationRecord that = (TicketActivationRecord) o;

        // The constructor does not enforce @Nonnull, so each field is compared null-aware: a null
        // ticketId matches only another null, and a non-null one uses String.equals.
        if (ticketId != null ? !ticketId.equals(that.ticketId) : that.ticketId != null) {
            return false;
        }
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) {
            return false;
        }
        return activationCount != null ? activationCount.equals(that.activationCount) : that.activationCount == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain over the same fields that equals checks, with 0 for
        // any null field, so equal records get equal hashes.
        int result = ticketId != null ? ticketId.hashCode() : 0;
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (activationCount != null ? activationCount.hashCode() : 0);
        return result;
    }
}
