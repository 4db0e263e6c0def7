/*
 * Converts a ValidityPeriod to and from JSON that holds its start and end as two long values. They
 * are read in the order the constructor takes them: from first, then to.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.ValidityPeriod;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps ValidityPeriod to a JSON object with its two epoch millisecond timestamps.
 */
public class ValidityPeriodConverter extends TicketBaseConverter<ValidityPeriod> {

    private static final String KEY_VALID_FROM_TIMESTAMP = "validFromTimestamp";
    private static final String KEY_VALID_TO_TIMESTAMP = "validToTimestamp";

    ValidityPeriodConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ValidityPeriod.class);
    }

    @Nonnull
    @Override
    protected ValidityPeriod convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Both values are longs, so swapping them would still compile. For example,
        // validFromTimestamp 1000 and validToTimestamp 5000 must give a period from 1000 to 5000.
        // The two values are passed through exactly as read, whichever is larger.
        return new ValidityPeriod(
                getLong(jsonObject, KEY_VALID_FROM_TIMESTAMP),
                getLong(jsonObject, KEY_VALID_TO_TIMESTAMP));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ValidityPeriod validityPeriod)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putLong(jsonObject, KEY_VALID_FROM_TIMESTAMP, validityPeriod.getValidFromTimestamp());
        putLong(jsonObject, KEY_VALID_TO_TIMESTAMP, validityPeriod.getValidToTimestamp());
        return jsonObject;
    }
}
