/*
 * Pairs the body of a sync answer with the BrokerResponse fields. The body is fixed at
 * construction and is compared by value after the superclass fields.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The broker's answer to a ticket sync request.
 */
public class TicketSyncResponse extends BrokerResponse {

    /**
     * Must not be null, because equals calls it directly.
     */
    @Nonnull
    private final TicketSyncResponseBody body;

    public TicketSyncResponse(@Nonnull final TicketSyncResponseBody body) {
        this.body = body;
    }

    @Nonnull
    public TicketSyncResponseBody getBody() {
        return body;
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
        // The cast cannot fail here because the class check above required an exact class match.
        return body.equals(((TicketSyncResponse) o).body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), body);
    }
}
