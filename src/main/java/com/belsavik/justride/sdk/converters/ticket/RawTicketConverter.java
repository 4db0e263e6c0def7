/*
 * Holds a ticket as the broker sent it. On read it checks and pulls out only the id and the
 * activation details, then keeps the whole JSON object alongside them. On write it returns a copy
 * of that JSON rather than rebuilding it from fields.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.RawTicket;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a RawTicket from the broker's ticket JSON, keeping the whole JSON, and writes it back
 * unchanged.
 */
public class RawTicketConverter extends TicketBaseConverter<RawTicket> {

    private static final String KEY_ID = "id";
    private static final String KEY_ACTIVATION_DETAILS = "activationDetails";

    RawTicketConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RawTicket.class);
    }

    @Nonnull
    @Override
    protected RawTicket convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Both id and activationDetails must be present, so a ticket lacking either fails here
        // even though the rest is kept. The third argument is the input object itself, so keys
        // this converter never names stay with the ticket.
        return new RawTicket(
                required(getString(jsonObject, KEY_ID), KEY_ID),
                required(getJSONObject(jsonObject, KEY_ACTIVATION_DETAILS, ActivationDetails.class),
                        KEY_ACTIVATION_DETAILS),
                jsonObject);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RawTicket rawTicket)
            throws JSONException {
        // Parsing the text form gives a new JSONObject, so a caller can change the result without
        // touching the JSON the RawTicket holds.
        return new JSONObject(rawTicket.getTicketJSON().toString());
    }
}
