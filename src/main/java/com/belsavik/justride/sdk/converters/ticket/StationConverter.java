/*
 * Converts a full station, as ticket details show it, between its model and JSON, requiring only
 * stationId and name. Coordinates are read through this class's own getDouble and written with
 * direct puts, and both treat a null coordinate as an absent key. The other optional text and flag
 * fields go through the shared base helpers. Ticket details hold their origin, destination and via
 * stations in this form.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.brand_data.Station;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a Station, as the ticket details show it, to JSON. The id and name are required.
 */
public class StationConverter extends TicketBaseConverter<Station> {

    private static final String KEY_STATION_ID = "stationId";
    private static final String KEY_NAME = "name";
    private static final String KEY_SHORT_NAME = "shortName";
    private static final String KEY_LONG_NAME = "longName";
    private static final String KEY_ZONE_ID = "zoneId";
    private static final String KEY_SUB_BRAND = "subBrand";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_IMPORTANT = "important";

    StationConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Station.class);
    }

    @Nonnull
    @Override
    protected Station convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The arguments follow the Station constructor's parameter order. A station with only
        // stationId and name still loads, and every other field comes from a getter with no
        // required check.
        return new Station(
                required(getInteger(jsonObject, KEY_STATION_ID), KEY_STATION_ID),
                required(getString(jsonObject, KEY_NAME), KEY_NAME),
                getString(jsonObject, KEY_SHORT_NAME),
                getString(jsonObject, KEY_LONG_NAME),
                getString(jsonObject, KEY_ZONE_ID),
                getString(jsonObject, KEY_SUB_BRAND),
                getDouble(jsonObject, KEY_LAT),
                getDouble(jsonObject, KEY_LON),
                getBoolean(jsonObject, KEY_HIDDEN),
                getBoolean(jsonObject, KEY_IMPORTANT));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Station station)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_STATION_ID, station.getStationId());
        putString(jsonObject, KEY_NAME, station.getName());
        putString(jsonObject, KEY_SHORT_NAME, station.getShortName());
        putString(jsonObject, KEY_LONG_NAME, station.getLongName());
        putString(jsonObject, KEY_ZONE_ID, station.getZoneId());
        putString(jsonObject, KEY_SUB_BRAND, station.getSubBrand());
        // The coordinates are boxed Doubles, so they are checked for null before doubleValue
        // unboxes them. A station with no lat gets no lat key, and getDouble below reads that back
        // as null.
        if (station.getLat() != null) {
            jsonObject.put(KEY_LAT, station.getLat().doubleValue());
        }
        if (station.getLon() != null) {
            jsonObject.put(KEY_LON, station.getLon().doubleValue());
        }
        // The hidden and important flags use the base boolean helpers on both sides, matching
        // getBoolean on read.
        putBoolean(jsonObject, KEY_HIDDEN, station.isHidden());
        putBoolean(jsonObject, KEY_IMPORTANT, station.isImportant());
        return jsonObject;
    }

    /**
     * Reads a coordinate as a nullable Double. isNull is true both for an absent key and for JSON
     * null, so either gives null. Any other value goes to getDouble, e.g. "lat": 51.5 gives 51.5.
     */
    @Nullable
    private static Double getDouble(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        if (jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.getDouble(key);
    }
}
