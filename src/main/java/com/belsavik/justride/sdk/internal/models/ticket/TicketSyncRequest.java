/*
 * Wraps a sync body in a broker request. The body starts empty and is filled or replaced before
 * sending, and equality adds the body to what BrokerRequest compares.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The broker request that syncs the wallet: it tells the broker about the tickets on the device
 * and their activations, and is answered with the tickets the device should hold.
 */
public class TicketSyncRequest extends BrokerRequest {

    /**
     * Starts as an empty body, so getBody never gives null on a new request.
     */
    @Nonnull
    private TicketSyncRequestBody body = new TicketSyncRequestBody();

    @Nonnull
    public TicketSyncRequestBody getBody() {
        return body;
    }

    public void setBody(@Nonnull final TicketSyncRequestBody body) {
        this.body = body;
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
        // This line is reached only after the exact class check and BrokerRequest's own
        // comparison, so the cast cannot fail.
        return body.equals(((TicketSyncRequest) o).body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), body);
    }
}
