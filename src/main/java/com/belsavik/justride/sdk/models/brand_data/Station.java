/*
 * Immutable station record from brand data, compared by value over all ten fields. Only the id,
 * the name and the two flags always have a value; the other names, the zone, the sub-brand and the
 * coordinates may each be null.
 */
package com.belsavik.justride.sdk.models.brand_data;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A station from the brand data, with its names, fare zone, sub-brand and position.
 */
public class Station {

    private final int stationId;
    @Nonnull
    private final String name;
    @Nullable
    private final String shortName;
    @Nullable
    private final String longName;
    @Nullable
    private final String zoneId;
    @Nullable
    private final String subBrand;
    /**
     * Boxed Doubles, so a station without a position has null coordinates rather than 0,0, which
     * is a real point on the map.
     */
    @Nullable
    private final Double lat;
    @Nullable
    private final Double lon;
    private final boolean hidden;
    private final boolean important;

    public Station(
            final int stationId,
            @Nonnull final String name,
            @Nullable final String shortName,
            @Nullable final String longName,
            @Nullable final String zoneId,
            @Nullable final String subBrand,
            @Nullable final Double lat,
            @Nullable final Double lon,
            final boolean hidden,
            final boolean important
    ) {
        this.stationId = stationId;
        this.name = name;
        this.shortName = shortName;
        this.longName = longName;
        this.zoneId = zoneId;
        this.subBrand = subBrand;
        this.lat = lat;
        this.lon = lon;
        this.hidden = hidden;
        this.important = important;
    }

    public int getStationId() {
        return stationId;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nullable
    public String getShortName() {
        return shortName;
    }

    @Nullable
    public String getLongName() {
        return longName;
    }

    @Nullable
    public String getZoneId() {
        return zoneId;
    }

    @Nullable
    public String getSubBrand() {
        return subBrand;
    }

    @Nullable
    public Double getLat() {
        return lat;
    }

    @Nullable
    public Double getLon() {
        return lon;
    }

    /**
     * True when the station is not offered for selection.
     */
    public boolean isHidden() {
        return hidden;
    }

    public boolean isImportant() {
        return important;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Station that = (Station) o;
        // Primitive fields are compared first, then the non-null name with equals, then the
        // nullable fields with Objects.equals. The coordinates use Double.equals, which treats NaN
        // as equal to NaN and 0.0 as different from -0.0.
        return stationId == that.stationId
                && hidden == that.hidden
                && important == that.important
                && name.equals(that.name)
                && Objects.equals(shortName, that.shortName)
                && Objects.equals(longName, that.longName)
                && Objects.equals(zoneId, that.zoneId)
                && Objects.equals(subBrand, that.subBrand)
                && Objects.equals(lat, that.lat)
                && Objects.equals(lon, that.lon);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares; change both together.
        return Objects.hash(stationId, name, shortName, longName, zoneId, subBrand, lat, lon,
                hidden, important);
    }
}
