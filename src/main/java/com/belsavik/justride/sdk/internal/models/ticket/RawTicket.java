/*
 * Pairs a ticket's JSON with the id and ActivationDetails read from it, all fixed at construction.
 * The constructor does not check that the id and details agree with the JSON; whoever builds it
 * must keep them in step.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONObject;

/**
 * A ticket as the broker sent it. The JSON is kept whole, because that is what the ticket file
 * holds; the id and the activation details are read out of it for the jobs that save tickets.
 */
public class RawTicket {

    @Nonnull
    private final String ticketId;
    @Nonnull
    private final ActivationDetails activationDetails;
    @Nonnull
    private final JSONObject ticketJSON;

    public RawTicket(
            @Nonnull final String ticketId,
            @Nonnull final ActivationDetails activationDetails,
            @Nonnull final JSONObject ticketJSON
    ) {
        this.ticketId = ticketId;
        this.activationDetails = activationDetails;
        // The JSONObject is stored by reference and is itself mutable, so a later put on it
        // changes this ticket's equals and hash results.
        this.ticketJSON = ticketJSON;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public ActivationDetails getActivationDetails() {
        return activationDetails;
    }

    @Nonnull
    public JSONObject getTicketJSON() {
        return ticketJSON;
    }

    /**
     * JSONObject has no value equality, so the JSON is compared by its text.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final RawTicket that = (RawTicket) o;
        return ticketId.equals(that.ticketId)
                && activationDetails.equals(that.activationDetails)
                && ticketJSON.toString().equals(that.ticketJSON.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, keeping the two consistent.
        return Objects.hash(ticketId, activationDetails, ticketJSON.toString());
    }
}
