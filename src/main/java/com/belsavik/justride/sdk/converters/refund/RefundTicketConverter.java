/*
 * Converts a RefundTicket to and from a two-key JSON object: the id through getString and
 * RequiredValues.required, and the refundable flag through BaseConverter's boolean helpers.
 */
package com.belsavik.justride.sdk.converters.refund;

import static com.belsavik.justride.sdk.converters.refund.RequiredValues.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RefundTicket;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps RefundTicket to {"id": "T1", "refundable": true}. The id is required; an absent
 * "refundable" reads as false.
 */
public class RefundTicketConverter extends BaseConverter<RefundTicket> {

    private static final String KEY_ID = "id";
    private static final String KEY_REFUNDABLE = "refundable";

    RefundTicketConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RefundTicket.class);
    }

    @Nonnull
    @Override
    protected RefundTicket convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Only the id is checked, and a missing id throws a JSONException naming id; refundable
        // goes straight from getBoolean to the constructor.
        return new RefundTicket(
                required(getString(jsonObject, KEY_ID), KEY_ID),
                getBoolean(jsonObject, KEY_REFUNDABLE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundTicket refundTicket)
            throws JSONException {
        // No check runs when writing, so both values go to the put helpers exactly as the getters
        // return them.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_ID, refundTicket.getId());
        putBoolean(jsonObject, KEY_REFUNDABLE, refundTicket.getRefundable());
        return jsonObject;
    }
}
