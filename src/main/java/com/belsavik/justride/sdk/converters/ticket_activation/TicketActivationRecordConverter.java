/*
 * Converts one stored activation record to JSON and back, extending BaseConverter directly rather
 * than the ticket base class. Reading uses JSONObject's own typed getters. These throw
 * JSONException when a key is missing or cannot be converted, so a record that lacks any field
 * fails as a whole.
 */
package com.belsavik.justride.sdk.converters.ticket_activation;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps TicketActivationRecord to {"ticketId": "T1", "timestamp": 1700000000000,
 * "activationCount": 1}, the timestamp in epoch milliseconds. All three keys are required.
 */
public class TicketActivationRecordConverter extends BaseConverter<TicketActivationRecord> {

    private static final String KEY_TICKET_ID = "ticketId";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_ACTIVATION_COUNT = "activationCount";

    TicketActivationRecordConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TicketActivationRecord.class);
    }

    @Nonnull
    @Override
    protected TicketActivationRecord convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        return new TicketActivationRecord(
                jsonObject.getString(KEY_TICKET_ID),
                jsonObject.getLong(KEY_TIMESTAMP),
                jsonObject.getInt(KEY_ACTIVATION_COUNT));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketActivationRecord record)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TICKET_ID, record.getTicketId());
        // getTimestamp() is unboxed with longValue(), so a record whose timestamp is null throws
        // NullPointerException here. The direct put keeps the value a JSON number.
        jsonObject.put(KEY_TIMESTAMP, record.getTimestamp().longValue());
        putInteger(jsonObject, KEY_ACTIVATION_COUNT, record.getActivationCount());
        return jsonObject;
    }
}
