/*
 * Computes the current activation's end in milliseconds from the start and duration held in the
 * activation details, caps it at the validity end passed in, and writes it back to the same
 * details.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Works out when a ticket's current activation ends, changing the details in place: its start
 * plus the activation duration, but never later than the end of the ticket's validity.
 */
public class ActivationEndTimestampUpdater {

    /**
     * A ticket without an activation start keeps its activation end; without a duration, the
     * activation lasts until the validity ends.
     */
    public void accept(
            @Nonnull final ActivationDetails activationDetails,
            @Nullable final Long validToTimestamp
    ) {
        final Long activationStart = activationDetails.getActivationStartTimestamp();
        if (activationStart == null) {
            return;
        }
        final Integer durationMinutes = activationDetails.getActivationDurationMinutes();
        // Starts from the validity end, which stands when there is no duration or when the
        // duration would reach past it; with neither, the end is set to null.
        Long activationEnd = validToTimestamp;
        if (durationMinutes != null) {
            // Example: a start of 0 and 30 minutes give 1,800,000; with the validity ending at
            // 1,000,000, the end stays 1,000,000.
            final long end = activationStart + TimeUnit.MINUTES.toMillis(durationMinutes);
            if (validToTimestamp == null || end < validToTimestamp) {
                activationEnd = end;
            }
        }
        activationDetails.setActivationEndTimestamp(activationEnd);
    }
}
