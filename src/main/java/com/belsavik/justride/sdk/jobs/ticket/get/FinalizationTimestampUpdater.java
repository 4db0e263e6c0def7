/*
 * Fills in a ticket's finalization timestamp once the ticket is in a final state, and leaves any
 * existing value alone. A USED ticket takes its activation end time, or 0 when that time is null.
 * An EXPIRED ticket takes the end of its validity period. Tickets in any other state are left
 * unchanged.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;

public class FinalizationTimestampUpdater {

    public void accept(final Ticket ticket) {
        if (ticket.getFinalizationTimestamp() != null) {
            return;
        }
        switch (ticket.getState()) {
            case USED:
                updateFinalizationTimestampForUsedTicket(ticket);
                break;
            case EXPIRED:
                updateFinalizationTimestampForExpiredTicket(ticket);
                break;
        }
    }

    private void updateFinalizationTimestampForUsedTicket(final Ticket ticket) {
        final Long activationEndTimestamp =
                ticket.getActivationDetails().getActivationEndTimestamp();
        if (activationEndTimestamp == null) {
            ticket.setFinalizationTimestamp(0L);
        } else {
            ticket.setFinalizationTimestamp(activationEndTimestamp);
        }
    }

    private void updateFinalizationTimestampForExpiredTicket(final Ticket ticket) {
        ticket.setFinalizationTimestamp(ticket.getValidityPeriod().getValidToTimestamp());
    }

}
