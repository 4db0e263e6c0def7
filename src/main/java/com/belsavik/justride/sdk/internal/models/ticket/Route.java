/*
 * Holds a ticket's origin, destination and optional via stations as StationInternal values, fixed
 * at construction and compared by value. StationInternal equality includes its looked-up Station,
 * so two routes with the same ids compare unequal while only one has had its stations filled in.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The stations a point-to-point ticket is valid between, and the stations it may be used via.
 */
public class Route {

    @Nonnull
    private final StationInternal originStation;
    @Nonnull
    private final StationInternal destinationStation;
    @Nonnull
    private final List<StationInternal> availableViaStations;

    public Route(
            @Nonnull final StationInternal originStation,
            @Nonnull final StationInternal destinationStation,
            @Nonnull final List<StationInternal> availableViaStations
    ) {
        this.originStation = originStation;
        this.destinationStation = destinationStation;
        // The via list is kept by reference, not copied, so a caller changing its list later
        // changes this route and its hash.
        this.availableViaStations = availableViaStations;
    }

    @Nonnull
    public StationInternal getOriginStation() {
        return originStation;
    }

    @Nonnull
    public StationInternal getDestinationStation() {
        return destinationStation;
    }

    @Nonnull
    public List<StationInternal> getAvailableViaStations() {
        return availableViaStations;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Route that = (Route) o;
        return originStation.equals(that.originStation)
                && destinationStation.equals(that.destinationStation)
                && availableViaStations.equals(that.availableViaStations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(originStation, destinationStation, availableViaStations);
    }
}
