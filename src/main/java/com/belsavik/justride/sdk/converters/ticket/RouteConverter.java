/*
 * Converts a ticket route between its model and JSON: two required endpoint stations and a list of
 * via stations, each station going through the converter for StationInternal. The via list is read
 * first so that a null from an absent key can be replaced before the Route is built. A Route read
 * here therefore never holds a null via list.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.Route;
import com.belsavik.justride.sdk.internal.models.ticket.StationInternal;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a ticket's Route to JSON. The origin and destination are required; absent via stations
 * read as none.
 */
public class RouteConverter extends TicketBaseConverter<Route> {

    private static final String KEY_ORIGIN_STATION = "originStation";
    private static final String KEY_DESTINATION_STATION = "destinationStation";
    private static final String KEY_AVAILABLE_VIA_STATIONS = "availableViaStations";

    RouteConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Route.class);
    }

    @Nonnull
    @Override
    protected Route convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // A null here, for an absent or null availableViaStations key, is replaced with a new
        // empty list in the constructor call below.
        final List<StationInternal> viaStations =
                getJSONArray(jsonObject, KEY_AVAILABLE_VIA_STATIONS, StationInternal.class);
        // A missing originStation or destinationStation makes required throw a JSONException
        // naming that key. The via stations have no such check, and an empty array is accepted.
        return new Route(
                required(getJSONObject(jsonObject, KEY_ORIGIN_STATION, StationInternal.class),
                        KEY_ORIGIN_STATION),
                required(getJSONObject(jsonObject, KEY_DESTINATION_STATION, StationInternal.class),
                        KEY_DESTINATION_STATION),
                viaStations != null ? viaStations : new ArrayList<StationInternal>());
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Route route) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_ORIGIN_STATION, route.getOriginStation());
        putJSONObject(jsonObject, KEY_DESTINATION_STATION, route.getDestinationStation());
        // The via list is written as the model holds it. Read back, an empty array and an absent
        // key both give an empty list.
        putJSONArray(jsonObject, KEY_AVAILABLE_VIA_STATIONS, route.getAvailableViaStations());
        return jsonObject;
    }
}
