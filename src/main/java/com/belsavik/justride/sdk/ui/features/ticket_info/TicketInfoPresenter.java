/*
 * Loads the ticket off the main thread, then either fills the adapter or shows the fragment's
 * message. onActivityCreated reads the ticket id from the fragment and hands GetTicketJob to the
 * executor, with the main thread as the callback thread and getTicketListener as the receiver.
 * onTicketLoaded drops the result if the fragment's view is gone. On failure it shows the message
 * in the info value font; otherwise it passes the ticket to the adapter. The Factory makes the
 * adapter per presenter, and the fragment gets it through getAdapter, so the presenter fills
 * exactly what the fragment's list shows.
 */
package com.belsavik.justride.sdk.ui.features.ticket_info;

import android.os.Bundle;

import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.AndroidJobExecutor;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.OnJobExecutedListener;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.platform.jobs.CallBackOn;
import com.belsavik.justride.sdk.ui.base.presenter.BaseFragmentPresenter;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.sdk.ui.configuration.UiConfigurationHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Loads the ticket that {@link TicketInfoFragment} names and fills its list with the ticket's
 * details. A ticket that cannot be read leaves the list empty and shows a message instead.
 */
public class TicketInfoPresenter extends BaseFragmentPresenter<TicketInfoFragment> {

    @Nonnull
    private final UiConfiguration uiConfiguration;
    @Nonnull
    private final AndroidJobExecutor jobExecutor;
    @Nonnull
    private final GetTicketJob getTicketJob;
    @Nonnull
    private final UiConfigurationHelper uiConfigurationHelper;
    /**
     * The list's only data source. The fragment attaches it in onCreateView and this presenter
     * refills it.
     */
    @Nonnull
    private final TicketInfoListAdapter adapter;

    /**
     * Kept in a field so the executor receives the same listener object on every call, rather than
     * a new method reference each time.
     */
    private final OnJobExecutedListener<Ticket> getTicketListener = this::onTicketLoaded;

    private TicketInfoPresenter(@Nonnull final TicketInfoFragment fragment,
                                @Nonnull final UiConfiguration uiConfiguration,
                                @Nonnull final AndroidJobExecutor jobExecutor,
                                @Nonnull final GetTicketJob getTicketJob,
                                @Nonnull final UiConfigurationHelper uiConfigurationHelper,
                                @Nonnull final TicketInfoListAdapter adapter) {
        super(fragment);
        this.uiConfiguration = uiConfiguration;
        this.jobExecutor = jobExecutor;
        this.getTicketJob = getTicketJob;
        this.uiConfigurationHelper = uiConfigurationHelper;
        this.adapter = adapter;
    }

    @Nonnull
    TicketInfoListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // The id is read here on the main thread and captured by the lambda, so the background
        // work never touches the fragment.
        final String ticketId = fragment.getTicketId();
        // The ticket is read from storage, so off the main thread; the list is filled on it.
        jobExecutor.execute(() -> getTicketJob.execute(ticketId), CallBackOn.MAIN_THREAD, getTicketListener);
    }

    private void onTicketLoaded(@Nonnull final JobResult<Ticket> result) {
        // The fragment's view may be gone by the time the ticket has been read.
        if (fragment.getView() == null) {
            return;
        }
        // A failed job and a successful job with no ticket are handled alike. Either way the
        // adapter is not touched, so the list keeps whatever rows it already had.
        if (result.hasFailed() || result.getSuccess() == null) {
            // The message takes the info value font, so it matches the values it stands in for.
            uiConfigurationHelper.applyFont(
                    fragment.showTicketUnavailable(),
                    uiConfiguration.getTicketInfoScreenConfiguration().getInfoValueFont());
            return;
        }
        // The context is taken from the fragment only after the view check, on the main thread,
        // and is passed to the adapter along with the ticket.
        adapter.refreshItems(fragment.requireContext(), result.getSuccess());
    }

    /**
     * Each fragment gets its own adapter from the adapter factory.
     */
    public static class Factory implements BaseFragmentPresenter.Factory<TicketInfoFragment, TicketInfoPresenter> {

        @Nonnull
        private final UiConfiguration uiConfiguration;
        @Nonnull
        private final AndroidJobExecutor jobExecutor;
        @Nonnull
        private final GetTicketJob getTicketJob;
        @Nonnull
        private final UiConfigurationHelper uiConfigurationHelper;
        @Nonnull
        private final TicketInfoListAdapter.Factory ticketInfoListAdapterFactory;

        public Factory(@Nonnull final UiConfiguration uiConfiguration,
                       @Nonnull final AndroidJobExecutor jobExecutor,
                       @Nonnull final GetTicketJob getTicketJob,
                       @Nonnull final UiConfigurationHelper uiConfigurationHelper,
                       @Nonnull final TicketInfoListAdapter.Factory ticketInfoListAdapterFactory) {
            this.uiConfiguration = uiConfiguration;
            this.jobExecutor = jobExecutor;
            this.getTicketJob = getTicketJob;
            this.uiConfigurationHelper = uiConfigurationHelper;
            this.ticketInfoListAdapterFactory = ticketInfoListAdapterFactory;
        }

        @Nonnull
        @Override
        public TicketInfoPresenter create(@Nonnull final TicketInfoFragment fragment) {
            // All other dependencies are shared by every presenter this factory makes. Only the
            // adapter comes from a fresh create call each time.
            return new TicketInfoPresenter(
                    fragment,
                    uiConfiguration,
                    jobExecutor,
                    getTicketJob,
                    uiConfigurationHelper,
                    ticketInfoListAdapterFactory.create()
            );
        }
    }
}
