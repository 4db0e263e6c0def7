package com.belsavik.justride.sdk.converters.refund;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.ticket.receipt.ResendReceiptRequest;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps the body of a request to send a ticket's receipt again: {"ticketId": "T1"}.
 */
public class ResendReceiptRequestConverter extends BrokerRequestConverter<ResendReceiptRequest> {

    private static final String KEY_TICKET_ID = "ticketId";

    ResendReceiptRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ResendReceiptRequest.class);
    }

    @Override
    protected ResendReceiptRequest convertBody(final JSONObject body) throws JSONException {
        final ResendReceiptRequest request = new ResendReceiptRequest();
        request.setTicketId(getString(body, KEY_TICKET_ID));
        return request;
    }

    @Override
    protected JSONObject convertBody(final ResendReceiptRequest request) throws JSONException {
        final JSONObject body = new JSONObject();
        putString(body, KEY_TICKET_ID, request.getTicketId());
        return body;
    }
}
