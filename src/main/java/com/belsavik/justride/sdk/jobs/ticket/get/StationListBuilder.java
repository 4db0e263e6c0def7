/*
 * Reads the stations filled in on each StationInternal and keeps the non-null ones, so a route
 * with an unknown via station yields a shorter list rather than a gap.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.StationInternal;
import com.belsavik.justride.sdk.models.brand_data.Station;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Turns a route's stations into the public stations, in the same order. Stations whose details
 * were not found in the brand data are left out.
 */
public class StationListBuilder {

    /**
     * Set through withStationInternalList and kept between builds, so one builder can build the
     * same list again.
     */
    @Nullable
    private List<StationInternal> stationInternalList;

    @Nonnull
    public StationListBuilder withStationInternalList(
            @Nullable final List<StationInternal> stationInternalList
    ) {
        this.stationInternalList = stationInternalList;
        return this;
    }

    /**
     * Without a list, or with an empty one, the result is an empty list.
     */
    @Nonnull
    public List<Station> build() {
        // A new list on each build, so a caller may change the result without touching the
        // builder's input.
        final List<Station> stations = new ArrayList<>();
        if (stationInternalList == null) {
            return stations;
        }
        for (final StationInternal stationInternal : stationInternalList) {
            final Station station = stationInternal.getStation();
            if (station != null) {
                stations.add(station);
            }
        }
        return stations;
    }
}
