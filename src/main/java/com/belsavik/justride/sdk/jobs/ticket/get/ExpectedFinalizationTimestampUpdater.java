/*
 * Derives one expected end time per ticket from the values already on it. An actual finalization
 * wins. A ticket that is active or pending active on its last permitted activation ends with that
 * activation, if it ends earlier. Otherwise the validity end applies.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

import javax.annotation.Nonnull;

/**
 * Sets, in place, when a ticket is expected to reach its final state: its finalization, the end of
 * its last activation, or else the end of its validity.
 */
public class ExpectedFinalizationTimestampUpdater {

    /**
     * Runs after the state and the finalization time are worked out. The result stays null only
     * when the ticket has neither a finalization time nor a validity end.
     */
    public void accept(@Nonnull final Ticket ticket) {
        if (ticket.getFinalizationTimestamp() != null) {
            ticket.setExpectedFinalizationTimestamp(ticket.getFinalizationTimestamp());
            return;
        }
        final Long validTo = ticket.getValidityPeriod().getValidToTimestamp();
        final ActivationDetails activationDetails = ticket.getActivationDetails();
        final Long activationEnd = activationDetails.getActivationEndTimestamp();
        // On any earlier activation the validity end is used instead. Example: 3 of 3 activations,
        // with the activation ending at 5,000 and the validity ending at 9,000, gives 5,000.
        if (ticket.getState().isActiveOrPendingActive()
                && isOnLastActivation(activationDetails)
                && activationEnd != null
                && (validTo == null || activationEnd < validTo)) {
            ticket.setExpectedFinalizationTimestamp(activationEnd);
            return;
        }
        ticket.setExpectedFinalizationTimestamp(validTo);
    }

    private boolean isOnLastActivation(@Nonnull final ActivationDetails activationDetails) {
        final Integer maxActivations = activationDetails.getMaxActivations();
        // Without a maximum there is no last activation; a count above the maximum also counts as
        // the last one.
        return maxActivations != null && activationDetails.getActivations() >= maxActivations;
    }
}
