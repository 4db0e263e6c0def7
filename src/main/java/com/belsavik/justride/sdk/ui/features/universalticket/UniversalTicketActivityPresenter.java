/*
 * Works out the ticket screen's title off the main thread and sets it on the activity. onCreate
 * hands getTitle to the executor with titleListener as the main-thread receiver, and onDestroy
 * unregisters that same listener. getTitle reads all ticket details and looks for the ticket id
 * first among the active tickets, then among all of them. It takes the product display name or,
 * failing that, the product name. Any miss leaves the activity's title as it already is.
 */
package com.belsavik.justride.sdk.ui.features.universalticket;

import com.belsavik.justride.sdk.jobs.AndroidJobExecutor;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.OnJobExecutedListener;
import com.belsavik.justride.sdk.jobs.ticket.get.GetAllTicketDetailsJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetListOfActiveTicketDetailsFunction;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.platform.jobs.CallBackOn;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Gives {@link UniversalTicketActivity} its title, the product name of the ticket it shows.
 */
public class UniversalTicketActivityPresenter {

    @Nonnull
    private final UniversalTicketActivity activity;
    @Nonnull
    private final AndroidJobExecutor jobExecutor;
    @Nonnull
    private final GetListOfActiveTicketDetailsFunction getListOfActiveTicketDetailsFunction;
    @Nonnull
    private final GetAllTicketDetailsJob getAllTicketDetailsJob;

    /**
     * One listener object for the presenter's whole life, so onDestroy unregisters exactly the
     * instance that onCreate passed to the executor.
     */
    private final OnJobExecutedListener<String> titleListener = this::onTitleLoaded;

    private UniversalTicketActivityPresenter(@Nonnull final UniversalTicketActivity activity,
                                             @Nonnull final AndroidJobExecutor jobExecutor,
                                             @Nonnull final GetListOfActiveTicketDetailsFunction getListOfActiveTicketDetailsFunction,
                                             @Nonnull final GetAllTicketDetailsJob getAllTicketDetailsJob) {
        this.activity = activity;
        this.jobExecutor = jobExecutor;
        this.getListOfActiveTicketDetailsFunction = getListOfActiveTicketDetailsFunction;
        this.getAllTicketDetailsJob = getAllTicketDetailsJob;
    }

    void onCreate(@Nonnull final String ticketId) {
        jobExecutor.execute(() -> getTitle(ticketId), CallBackOn.MAIN_THREAD, titleListener);
    }

    void onDestroy() {
        jobExecutor.unregisterListener(titleListener);
    }

    /**
     * Runs on a background thread. A ticket that is not in the wallet gives a null title.
     */
    @Nonnull
    private JobResult<String> getTitle(@Nonnull final String ticketId) {
        final JobResult<List<TicketDetails>> allTicketDetails = getAllTicketDetailsJob.execute();
        if (allTicketDetails.hasFailed() || allTicketDetails.getSuccess() == null) {
            // Any failure is passed on with no title. onTitleLoaded looks only at the title, so
            // either way the action bar keeps its current one.
            return new JobResult<>(null, allTicketDetails.getFailure());
        }
        // The active list is searched first, and the full list only when that misses. A ticket
        // that is in the wallet but not active is still found by the second search.
        TicketDetails ticketDetails = findTicket(
                getListOfActiveTicketDetailsFunction.apply(allTicketDetails.getSuccess()), ticketId);
        if (ticketDetails == null) {
            ticketDetails = findTicket(allTicketDetails.getSuccess(), ticketId);
        }
        if (ticketDetails == null) {
            // Neither list has the id, so the result carries no title and no failure.
            return new JobResult<>(null, null);
        }
        final String displayName = ticketDetails.getProductDisplayName();
        // The display name wins when it is set. For example, a null display name with product name
        // "Day Return" gives "Day Return". If both are null the title is null, and onTitleLoaded
        // ignores it.
        return new JobResult<>(displayName != null ? displayName : ticketDetails.getProductName(), null);
    }

    @Nullable
    private static TicketDetails findTicket(@Nonnull final List<TicketDetails> ticketDetailsList,
                                            @Nonnull final String ticketId) {
        // A linear scan that returns the first match. ticketId is the receiver of equals, so an
        // entry with a null id simply does not match.
        for (final TicketDetails ticketDetails : ticketDetailsList) {
            if (ticketId.equals(ticketDetails.getTicketId())) {
                return ticketDetails;
            }
        }
        return null;
    }

    private void onTitleLoaded(@Nonnull final JobResult<String> result) {
        // Without a title the action bar keeps the one it has.
        if (result.getSuccess() != null) {
            activity.setTitle(result.getSuccess());
        }
    }

    /**
     * Not a BaseFragmentPresenter.Factory. The activity fetches it by class from the SDK's UI
     * elements and calls create with itself.
     */
    public static class Factory {

        @Nonnull
        private final AndroidJobExecutor jobExecutor;
        @Nonnull
        private final GetListOfActiveTicketDetailsFunction getListOfActiveTicketDetailsFunction;
        @Nonnull
        private final GetAllTicketDetailsJob getAllTicketDetailsJob;

        public Factory(@Nonnull final AndroidJobExecutor jobExecutor,
                       @Nonnull final GetListOfActiveTicketDetailsFunction getListOfActiveTicketDetailsFunction,
                       @Nonnull final GetAllTicketDetailsJob getAllTicketDetailsJob) {
            this.jobExecutor = jobExecutor;
            this.getListOfActiveTicketDetailsFunction = getListOfActiveTicketDetailsFunction;
            this.getAllTicketDetailsJob = getAllTicketDetailsJob;
        }

        @Nonnull
        UniversalTicketActivityPresenter create(@Nonnull final UniversalTicketActivity activity) {
            return new UniversalTicketActivityPresenter(
                    activity, jobExecutor, getListOfActiveTicketDetailsFunction, getAllTicketDetailsJob);
        }
    }
}
