package com.belsavik.justride.sdk.ui.configuration.screens.ticket;

import android.app.Activity;

import com.belsavik.justride.sdk.models.wallet.TicketSummary;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Supplied by the app to add its own actions to the ticket screen, such as "Show journey". Each
 * action is shown as a button under the ticket's details.
 */
public interface UniversalTicketActionsProvider {

    /**
     * @return the titles of the actions offered for the ticket, in the order they are shown; an
     * empty list for none.
     */
    @Nonnull
    List<String> getActions(@Nonnull TicketSummary ticketSummary);

    /**
     * Called on the main thread when the user taps one of the ticket's actions.
     *
     * @param action the title, as {@link #getActions(TicketSummary)} gave it.
     */
    void onActionSelected(@Nonnull Activity activity,
                          @Nonnull TicketSummary ticketSummary,
                          @Nonnull String action);
}
