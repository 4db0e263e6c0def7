package com.belsavik.justride.sdk.jobs.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RawTicket;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a RawTicket, ready to be saved, from a ticket's JSON as the broker sends it.
 */
public class RawTicketFactory {

    @Nonnull
    private final JsonConverter jsonConverter;

    public RawTicketFactory(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * @throws JSONException when the JSON lacks the ticket id or activation details.
     */
    @Nonnull
    public RawTicket create(@Nonnull final JSONObject ticketJSON) throws JSONException {
        return jsonConverter.convertJSONObjectToModel(ticketJSON, RawTicket.class);
    }
}
