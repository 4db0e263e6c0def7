/*
 * Turns the body of a ticket sync request into a TicketSyncRequest and back; everything outside
 * the body is left to BrokerRequestConverter. Reading builds the model from the inside out. The
 * array is parsed as TicketSyncData elements and set on a new TicketSyncRequestBody, and that body
 * is then set on a new TicketSyncRequest.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncRequest;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncRequestBody;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the ticket sync request. Its body holds the tickets' sync data under "ticketSyncData".
 */
public class TicketSyncRequestConverter extends BrokerRequestConverter<TicketSyncRequest> {

    private static final String KEY_TICKET_SYNC_DATA = "ticketSyncData";

    TicketSyncRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncRequest.class);
    }

    @Override
    protected TicketSyncRequest convertBody(final JSONObject body) throws JSONException {
        // When getJSONArray returns null, an empty ArrayList is set instead, so the body built
        // here never holds a null list.
        final List<TicketSyncData> ticketSyncData =
                getJSONArray(body, KEY_TICKET_SYNC_DATA, TicketSyncData.class);
        final TicketSyncRequestBody requestBody = new TicketSyncRequestBody();
        requestBody.setTicketSyncData(
                ticketSyncData != null ? ticketSyncData : new ArrayList<TicketSyncData>());
        final TicketSyncRequest request = new TicketSyncRequest();
        request.setBody(requestBody);
        return request;
    }

    @Override
    protected JSONObject convertBody(final TicketSyncRequest request) throws JSONException {
        final JSONObject body = new JSONObject();
        // getBody() is dereferenced directly, so any request written here must already have a body
        // set. convertBody(JSONObject) always sets one.
        putJSONArray(body, KEY_TICKET_SYNC_DATA, request.getBody().getTicketSyncData());
        return body;
    }
}
