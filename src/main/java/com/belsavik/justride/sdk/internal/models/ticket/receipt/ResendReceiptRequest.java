/*
 * A broker request that carries one ticket id, set after construction. Equality adds the id to
 * what BrokerRequest compares.
 */
package com.belsavik.justride.sdk.internal.models.ticket.receipt;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Asks the broker to send the purchase receipt of a ticket again to its owner's e-mail address.
 */
public class ResendReceiptRequest extends BrokerRequest {

    /**
     * Null until setTicketId is called. Two requests that both lack an id compare equal on this
     * field.
     */
    @Nullable
    private String ticketId;

    @Nullable
    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(@Nullable final String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final ResendReceiptRequest that = (ResendReceiptRequest) o;
        return Objects.equals(ticketId, that.ticketId);
    }

    @Override
    public int hashCode() {
        // Objects.hash tolerates a null id, so hashing works before the id is set.
        return Objects.hash(super.hashCode(), ticketId);
    }
}
