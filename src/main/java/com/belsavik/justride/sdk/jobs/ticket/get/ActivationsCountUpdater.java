/*
 * Keeps the larger of the stored activation count and a count read back from a backup, so the
 * stored count only ever grows here.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Raises a ticket's activation count to a backed-up count, changing the details in place. A count
 * is never lowered, since an activation cannot be undone.
 */
public class ActivationsCountUpdater {

    /**
     * A null count, or one not above the current count, leaves the details unchanged.
     */
    public void accept(
            @Nonnull final ActivationDetails activationDetails,
            @Nullable final Integer activationsCount
    ) {
        // Example: a stored 3 with a backed-up 5 becomes 5, while a backed-up 2 leaves 3 in place.
        if (activationsCount != null && activationsCount > activationDetails.getActivations()) {
            activationDetails.setActivations(activationsCount);
        }
    }
}
