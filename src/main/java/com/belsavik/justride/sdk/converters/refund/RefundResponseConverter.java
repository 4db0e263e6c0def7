/*
 * Converts the body of a refund answer, a refunded amount and a list of refunded tickets, through
 * BrokerResponseConverter's two convertBody overloads. Reading fills a new response through
 * setters and replaces a null ticket list with an empty ArrayList, so code reading the model
 * always gets a list; the refunded amount has no such fallback and may be null. Writing puts both
 * keys back as the helpers handle them.
 */
package com.belsavik.justride.sdk.converters.refund;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RawTicket;
import com.belsavik.justride.sdk.internal.models.ticket.RefundResponse;
import com.belsavik.justride.sdk.models.ticket.Price;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Maps the body of a refund answer: {"refundedAmount": {price}, "ticketsRefunded": [...]}, each
 * refunded ticket in the broker's ticket JSON. An absent ticket list reads as empty.
 */
public class RefundResponseConverter extends BrokerResponseConverter<RefundResponse> {

    private static final String KEY_REFUNDED_AMOUNT = "refundedAmount";
    private static final String KEY_TICKETS_REFUNDED = "ticketsRefunded";

    RefundResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RefundResponse.class);
    }

    @Override
    protected RefundResponse convertBody(final JSONObject body) throws JSONException {
        final RefundResponse response = new RefundResponse();
        response.setRefundedAmount(getJSONObject(body, KEY_REFUNDED_AMOUNT, Price.class));
        // Each element of the array is read as a RawTicket.
        final List<RawTicket> ticketsRefunded =
                getJSONArray(body, KEY_TICKETS_REFUNDED, RawTicket.class);
        // A new ArrayList is made each time the list is null, so responses never share one list.
        // For example, a body holding only refundedAmount yields an empty ticket list, which a
        // later write passes to putJSONArray as an empty list rather than as null.
        response.setTicketsRefunded(
                ticketsRefunded != null ? ticketsRefunded : new ArrayList<RawTicket>());
        return response;
    }

    @Override
    protected JSONObject convertBody(final RefundResponse response) throws JSONException {
        final JSONObject body = new JSONObject();
        putJSONObject(body, KEY_REFUNDED_AMOUNT, response.getRefundedAmount());
        putJSONArray(body, KEY_TICKETS_REFUNDED, response.getTicketsRefunded());
        return body;
    }
}
