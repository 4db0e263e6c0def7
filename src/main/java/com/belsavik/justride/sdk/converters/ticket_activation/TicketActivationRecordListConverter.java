/*
 * Wraps a list of activation records in a single JSON object under one key, reading each array
 * element as a TicketActivationRecord.
 */
package com.belsavik.justride.sdk.converters.ticket_activation;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket_activation.TicketActivationRecordList;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Maps a ticket's stored activation records to {"records": [...]}, keeping their order. An absent
 * list reads as empty.
 */
public class TicketActivationRecordListConverter extends BaseConverter<TicketActivationRecordList> {

    private static final String KEY_RECORDS = "records";

    TicketActivationRecordListConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TicketActivationRecordList.class);
    }

    @Nonnull
    @Override
    protected TicketActivationRecordList convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The null check turns a null from getJSONArray into a new empty ArrayList, so callers can
        // iterate the result without testing for null.
        final List<TicketActivationRecord> records =
                getJSONArray(jsonObject, KEY_RECORDS, TicketActivationRecord.class);
        return new TicketActivationRecordList(
                records != null ? records : new ArrayList<TicketActivationRecord>());
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketActivationRecordList records)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The model itself is passed as the array, so TicketActivationRecordList must be something
        // putJSONArray accepts as a collection of records. Its iteration order becomes the array
        // order.
        putJSONArray(jsonObject, KEY_RECORDS, records);
        return jsonObject;
    }
}
