/*
 * Converts a route station between its model and a one-key JSON object holding only its integer
 * stationId, which is required on read. Route reads and writes its origin, destination and via
 * stations through this model class.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.StationInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a route's StationInternal to {"stationId": 12}. The station's details are not stored; they
 * come from the brand data when the ticket is loaded.
 */
public class StationInternalConverter extends TicketBaseConverter<StationInternal> {

    private static final String KEY_STATION_ID = "stationId";

    StationInternalConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, StationInternal.class);
    }

    @Nonnull
    @Override
    protected StationInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // An entry without stationId, such as {} inside availableViaStations, throws a
        // JSONException naming stationId rather than giving a station with no id.
        return new StationInternal(required(getInteger(jsonObject, KEY_STATION_ID), KEY_STATION_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StationInternal stationInternal)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_STATION_ID, stationInternal.getStationId());
        return jsonObject;
    }
}
