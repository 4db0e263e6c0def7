/*
 * Fills TicketActionsFragment once its activity exists. It looks up the app's actions provider,
 * reads the ticket the fragment names, turns it into a TicketSummary and asks the provider for
 * action titles. Each title becomes a button in the ticket screen's button font. Tapping one calls
 * the provider back with the activity, the same summary and that title. If any step comes up empty
 * (no provider, an unreadable ticket or an empty action list), the fragment is hidden instead.
 * Factory holds the shared configuration and jobs and builds one presenter per fragment.
 */
package com.belsavik.justride.sdk.ui.features.ticket.custom_actions;

import android.os.Bundle;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.get.TicketSummaryFactory;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;
import com.belsavik.justride.sdk.ui.base.presenter.BaseFragmentPresenter;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.UniversalTicketActionsProvider;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Shows the app's own actions for a ticket, as its {@link UniversalTicketActionsProvider} gives
 * them, and hands a tapped action back to the provider.
 */
public class TicketActionsPresenter extends BaseFragmentPresenter<TicketActionsFragment> {

    @Nonnull
    private final UiConfiguration uiConfiguration;
    @Nonnull
    private final UiConfigurationHelper uiConfigurationHelper;
    @Nonnull
    private final GetTicketJob getTicketJob;
    @Nonnull
    private final TicketSummaryFactory ticketSummaryFactory;

    private TicketActionsPresenter(@Nonnull final TicketActionsFragment fragment,
                                   @Nonnull final UiConfiguration uiConfiguration,
                                   @Nonnull final UiConfigurationHelper uiConfigurationHelper,
                                   @Nonnull final GetTicketJob getTicketJob,
                                   @Nonnull final TicketSummaryFactory ticketSummaryFactory) {
        super(fragment);
        this.uiConfiguration = uiConfiguration;
        this.uiConfigurationHelper = uiConfigurationHelper;
        this.getTicketJob = getTicketJob;
        this.ticketSummaryFactory = ticketSummaryFactory;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // Read on every creation, so the provider is asked about the ticket as it is now.
        final UniversalTicketActionsProvider provider = uiConfiguration.getUniversalTicketActionsProvider();
        if (provider == null) {
            fragment.hideActions();
            return;
        }
        // The ticket is read here, inside the lifecycle callback, before any button exists. A
        // failure and a success that carries no ticket are handled alike.
        final JobResult<Ticket> ticketResult = getTicketJob.execute(fragment.getTicketId());
        if (ticketResult.hasFailed() || ticketResult.getSuccess() == null) {
            fragment.hideActions();
            return;
        }
        // One summary is built and captured by every button's lambda. A tap therefore reports the
        // ticket as it was when the buttons were made, not as it is at tap time.
        final TicketSummary ticketSummary = ticketSummaryFactory.create(ticketResult.getSuccess());
        final List<String> actions = provider.getActions(ticketSummary);
        // An empty list hides the fragment rather than leaving an empty column in the layout.
        if (actions.isEmpty()) {
            fragment.hideActions();
            return;
        }
        // Buttons appear in the provider's list order, so a list of "Share" then "Report" puts
        // Share above Report. Duplicate titles give duplicate buttons, and each passes the same
        // title back.
        for (final String action : actions) {
            // addAction returns the new button so the font can be applied to it at once.
            uiConfigurationHelper.applyFont(
                    fragment.addAction(action, () -> provider.onActionSelected(
                            fragment.requireActivity(), ticketSummary, action)),
                    uiConfiguration.getTicketScreenConfiguration().getButtonFont());
        }
    }

    /**
     * Built once with its dependencies and asked for a presenter per fragment. Every presenter it
     * makes shares the same configuration, helper and job objects.
     */
    public static class Factory implements BaseFragmentPresenter.Factory<TicketActionsFragment, TicketActionsPresenter> {

        @Nonnull
        private final UiConfiguration uiConfiguration;
        @Nonnull
        private final UiConfigurationHelper uiConfigurationHelper;
        @Nonnull
        private final GetTicketJob getTicketJob;
        @Nonnull
        private final TicketSummaryFactory ticketSummaryFactory;

        public Factory(@Nonnull final UiConfiguration uiConfiguration,
                       @Nonnull final UiConfigurationHelper uiConfigurationHelper,
                       @Nonnull final GetTicketJob getTicketJob,
                       @Nonnull final TicketSummaryFactory ticketSummaryFactory) {
            this.uiConfiguration = uiConfiguration;
            this.uiConfigurationHelper = uiConfigurationHelper;
            this.getTicketJob = getTicketJob;
            this.ticketSummaryFactory = ticketSummaryFactory;
        }

        @Nonnull
        @Override
        public TicketActionsPresenter create(@Nonnull final TicketActionsFragment fragment) {
            return new TicketActionsPresenter(fragment, uiConfiguration, uiConfigurationHelper, getTicketJob,
                    ticketSummaryFactory);
        }
    }
}
