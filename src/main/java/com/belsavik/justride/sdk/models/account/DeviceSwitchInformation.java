/*
 * Snapshot of the device-switch details carried in an AdditionalInfo, taken once at construction
 * and compared by value. The constructor is the only way to make one, so a caller needs an
 * AdditionalInfo to build it.
 */
package com.belsavik.justride.sdk.models.account;

import com.belsavik.justride.sdk.internal.models.account.AdditionalInfo;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Returned when an account is assigned to another device: that device's name, how many device
 * changes remain and in how many days the next one becomes available.
 */
public class DeviceSwitchInformation {

    @Nullable
    private final String assignedDeviceName;
    private final int remainingChanges;
    private final int nextChangeAvailableInDays;

    /**
     * The three values are read from the AdditionalInfo here and never again, so later changes to
     * that object are not seen.
     */
    public DeviceSwitchInformation(@Nonnull final AdditionalInfo additionalInfo) {
        this.assignedDeviceName = additionalInfo.getAssignedDeviceName();
        this.remainingChanges = additionalInfo.getRemainingChanges();
        this.nextChangeAvailableInDays = additionalInfo.getNextChangeAvailableInDays();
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
        final DeviceSwitchInformation that = (DeviceSwitchInformation) o;
        // The two counts are compared as ints and the device name with Objects.equals, so two
        // records that both lack a name are equal when the counts match.
        return remainingChanges == that.remainingChanges
                && nextChangeAvailableInDays == that.nextChangeAvailableInDays
                && Objects.equals(assignedDeviceName, that.assignedDeviceName);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; keep them in step when a field is added.
        return Objects.hash(assignedDeviceName, remainingChanges, nextChangeAvailableInDays);
    }
}
