/*
 * Holds the name of the device the account is assigned to and two counters about moving it, all
 * set once in the constructor. The counters are plain ints compared with ==, while the name goes
 * through Objects.equals so a null name matches another null.
 */
package com.belsavik.justride.sdk.internal.models.account;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Device switch details a login result carries when the account is assigned to another device.
 */
public class AdditionalInfo {

    @Nullable
    private final String assignedDeviceName;
    /**
     * Stored as given with no range check; zero or negative values pass through unchanged.
     */
    private final int remainingChanges;
    /**
     * A count of days taken as given; nothing here turns it into a date.
     */
    private final int nextChangeAvailableInDays;

    public AdditionalInfo(
            @Nullable final String assignedDeviceName,
            final int remainingChanges,
            final int nextChangeAvailableInDays
    ) {
        this.assignedDeviceName = assignedDeviceName;
        this.remainingChanges = remainingChanges;
        this.nextChangeAvailableInDays = nextChangeAvailableInDays;
    }

    @Nullable
    public String getAssignedDeviceName() {
        return assignedDeviceName;
    }

    public int getRemainingChanges() {
        return remainingChanges;
    }

    public int getNextChangeAvailableInDays() {
        return nextChangeAvailableInDays;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AdditionalInfo that = (AdditionalInfo) o;
        return remainingChanges == that.remainingChanges
                && nextChangeAvailableInDays == that.nextChangeAvailableInDays
                && Objects.equals(assignedDeviceName, that.assignedDeviceName);
    }

    /**
     * Objects.hash boxes the two ints, so details with equal field values always give equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(assignedDeviceName, remainingChanges, nextChangeAvailableInDays);
    }
}
