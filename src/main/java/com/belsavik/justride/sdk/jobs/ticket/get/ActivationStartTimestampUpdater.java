/*
 * Keeps the later of the stored activation start and a newly known one, so calls can come in any
 * order and repeated values change nothing.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Moves a ticket's activation start to a later known activation start, changing the details in
 * place. The latest start is the one of the current activation.
 */
public class ActivationStartTimestampUpdater {

    /**
     * A null timestamp, or one not later than the current start, leaves the details unchanged.
     */
    public void accept(
            @Nonnull final ActivationDetails activationDetails,
            @Nullable final Long activationStartTimestamp
    ) {
        if (activationStartTimestamp == null) {
            return;
        }
        final Long current = activationDetails.getActivationStartTimestamp();
        // Only a strictly later start replaces the stored one: with 1,000 stored, 1,000 leaves the
        // details as they are, while 2,000 replaces it.
        if (current == null || activationStartTimestamp > current) {
            activationDetails.setActivationStartTimestamp(activationStartTimestamp);
        }
    }
}
