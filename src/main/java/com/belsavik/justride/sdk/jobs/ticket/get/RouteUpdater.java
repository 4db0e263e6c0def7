/*
 * Resolves the station id of each stop on a route, the origin, the destination and every via
 * station, through the brand data's stations, and stores the result on the StationInternal so
 * later builders can read the full station.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.Route;
import com.belsavik.justride.sdk.internal.models.ticket.StationInternal;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fills in the stations of a ticket's route from the brand data's stations, changing the route in
 * place. A station the brand data does not know is left without details.
 */
public class RouteUpdater {

    @Nonnull
    private final StationsRepository stationsRepository;

    public RouteUpdater(@Nonnull final StationsRepository stationsRepository) {
        this.stationsRepository = stationsRepository;
    }

    /**
     * A ticket without a route is left unchanged.
     */
    public void accept(@Nullable final Route route) {
        if (route == null) {
            return;
        }
        // update assumes a station is present, so a route that reaches this point needs both its
        // origin and its destination set.
        update(route.getOriginStation());
        update(route.getDestinationStation());
        for (final StationInternal viaStation : route.getAvailableViaStations()) {
            update(viaStation);
        }
    }

    private void update(@Nonnull final StationInternal stationInternal) {
        // Each call overwrites the stored station, so running it again after the brand data
        // changes refreshes the route.
        stationInternal.setStation(stationsRepository.getStation(stationInternal.getStationId()));
    }
}
