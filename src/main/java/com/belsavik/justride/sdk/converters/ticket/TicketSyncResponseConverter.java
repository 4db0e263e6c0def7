/*
 * Parses and writes the body of the broker's answer to a ticket sync; the surrounding envelope is
 * handled by BrokerResponseConverter. The two lists are read independently, each with its own
 * element class. They are passed to a new TicketSyncResponseBody in the order tickets, then ids.
 * Writing mirrors this with the same two keys.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RawTicket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncResponse;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncResponseBody;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the broker's answer to a ticket sync: the tickets to save and the ids to delete.
 */
public class TicketSyncResponseConverter extends BrokerResponseConverter<TicketSyncResponse> {

    private static final String KEY_TICKET_LIST = "ticketList";
    private static final String KEY_TICKET_TO_DELETED_IDS = "ticketToDeletedIds";

    TicketSyncResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncResponse.class);
    }

    @Override
    protected TicketSyncResponse convertBody(final JSONObject body) throws JSONException {
        // Either list may come back null from getJSONArray, and both are replaced by empty lists
        // below. For example, a body holding only ticketList still yields an empty id list rather
        // than null.
        final List<RawTicket> ticketList = getJSONArray(body, KEY_TICKET_LIST, RawTicket.class);
        final List<String> ticketToDeletedIds =
                getJSONArray(body, KEY_TICKET_TO_DELETED_IDS, String.class);
        return new TicketSyncResponse(new TicketSyncResponseBody(
                ticketList != null ? ticketList : new ArrayList<RawTicket>(),
                ticketToDeletedIds != null ? ticketToDeletedIds : new ArrayList<String>()));
    }

    @Override
    protected JSONObject convertBody(final TicketSyncResponse response) throws JSONException {
        final JSONObject body = new JSONObject();
        putJSONArray(body, KEY_TICKET_LIST, response.getBody().getTicketList());
        putJSONArray(body, KEY_TICKET_TO_DELETED_IDS, response.getBody().getTicketToDeletedIds());
        return body;
    }
}
