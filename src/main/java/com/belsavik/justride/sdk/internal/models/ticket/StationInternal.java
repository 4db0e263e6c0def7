/*
 * Pairs a station id with the brand-data Station found for it. The id is fixed, while the Station
 * starts null and is filled in later through setStation.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.models.brand_data.Station;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A station on a ticket's route. The ticket names the station only by id; the station's details
 * are looked up in the brand data when the ticket is loaded and stay null if it is not found.
 */
public class StationInternal {

    @Nonnull
    private final Integer stationId;
    @Nullable
    private Station station;

    public StationInternal(@Nonnull final Integer stationId) {
        this.stationId = stationId;
    }

    @Nonnull
    public Integer getStationId() {
        return stationId;
    }

    @Nullable
    public Station getStation() {
        return station;
    }

    /**
     * Takes null as well, which returns the station to its unresolved state.
     */
    public void setStation(@Nullable final Station station) {
        this.station = station;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StationInternal that = (StationInternal) o;
        // The looked-up Station counts too, so the same id compares unequal before and after
        // setStation. Changing it after the instance is used as a hash key loses the entry.
        return stationId.equals(that.stationId) && Objects.equals(station, that.station);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stationId, station);
    }
}
