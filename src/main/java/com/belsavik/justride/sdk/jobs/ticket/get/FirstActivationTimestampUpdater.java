/*
 * Keeps the earliest of the stored first activation time and a newly known activation start, so
 * feeding in every known start, in any order, leaves the first of them.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Moves a ticket's first activation time to an earlier known activation start, changing the
 * details in place.
 */
public class FirstActivationTimestampUpdater {

    /**
     * A null timestamp, or one not earlier than the current first activation, leaves the details
     * unchanged.
     */
    public void accept(
            @Nonnull final ActivationDetails activationDetails,
            @Nullable final Long activationStartTimestamp
    ) {
        if (activationStartTimestamp == null) {
            return;
        }
        final Long current = activationDetails.getFirstActivationTimestamp();
        // Only a strictly earlier start replaces the stored one: 5,000 stored with 3,000 becomes
        // 3,000, and 5,000 again changes nothing.
        if (current == null || activationStartTimestamp < current) {
            activationDetails.setFirstActivationTimestamp(activationStartTimestamp);
        }
    }
}
