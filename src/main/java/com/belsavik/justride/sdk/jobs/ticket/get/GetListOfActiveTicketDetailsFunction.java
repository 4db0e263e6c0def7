/*
 * Filters public ticket details down to those whose state parses as active or pending active,
 * returning a new list and leaving the input list unchanged.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Keeps the details of the tickets that are active or pending active, in their order.
 */
public class GetListOfActiveTicketDetailsFunction {

    @Nonnull
    public List<TicketDetails> apply(@Nonnull final List<TicketDetails> ticketDetailsList) {
        final List<TicketDetails> activeTicketDetails = new ArrayList<>();
        for (final TicketDetails ticketDetails : ticketDetailsList) {
            // The state is held as a string on TicketDetails, so it is parsed back to a
            // TicketState to ask whether it is active.
            if (TicketState.parse(ticketDetails.getState()).isActiveOrPendingActive()) {
                activeTicketDetails.add(ticketDetails);
            }
        }
        return activeTicketDetails;
    }
}
