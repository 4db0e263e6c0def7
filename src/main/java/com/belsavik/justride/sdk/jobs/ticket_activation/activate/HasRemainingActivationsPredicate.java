/*
 * Answers the remaining-activations check from a ticket's ActivationDetails alone, without loading
 * anything.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation.activate;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;

import javax.annotation.Nonnull;

/**
 * Decides whether a ticket may be activated once more.
 */
public class HasRemainingActivationsPredicate {

    /**
     * A ticket without a maximum always has activations left; otherwise while fewer than the
     * maximum are used.
     */
    public boolean test(@Nonnull final ActivationDetails activationDetails) {
        final Integer maxActivations = activationDetails.getMaxActivations();
        // For example, a maximum of 3 with 2 used gives true, and with 3 used gives false. The
        // null test runs first, so the comparison only ever unboxes a non-null maximum.
        return maxActivations == null || activationDetails.getActivations() < maxActivations;
    }
}
