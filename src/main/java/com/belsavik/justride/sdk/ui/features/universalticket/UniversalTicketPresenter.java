/*
 * Loads the ticket's display bundle in the background when the fragment's activity is created,
 * then hands it to the fragment on the main thread along with whether the ticket can be activated
 * and the HTML face page found on disk. Activation runs as a separate job. On success the bundle
 * is loaded again with the activation header flag set, and on failure the fragment is told. Both
 * callbacks return early once the fragment has no view, so a result that arrives after the view is
 * gone is dropped. The last result is kept in a field exposed through getTicketDisplayBundle, and
 * instances come only from the nested Factory.
 */
package com.belsavik.justride.sdk.ui.features.universalticket;

import android.os.Bundle;

import com.belsavik.justride.sdk.internal.models.ticket.TicketDisplayBundle;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.jobs.AndroidJobExecutor;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.OnJobExecutedListener;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketDisplayBundleJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ActivateTicketJob;
import com.belsavik.justride.sdk.platform.jobs.CallBackOn;
import com.belsavik.justride.sdk.ui.base.presenter.BaseFragmentPresenter;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Loads the display bundle {@link UniversalTicketFragment} shows, and again after the ticket is
 * activated.
 */
public class UniversalTicketPresenter extends BaseFragmentPresenter<UniversalTicketFragment> {

    @Nonnull
    private final ActivateTicketJob.Factory activateTicketJobFactory;
    @Nonnull
    private final GetTicketDisplayBundleJob getTicketDisplayBundleJob;
    @Nonnull
    private final AndroidJobExecutor jobExecutor;
    @Nonnull
    private final String pathToJustrideDirectory;

    /**
     * Built once from method references, so every load and every activation reports to the same
     * two listener objects for the life of the presenter.
     */
    private final OnJobExecutedListener<TicketDisplayBundle> bundleListener = this::onTicketDisplayBundleLoaded;
    private final OnJobExecutedListener<Void> activateListener = this::onTicketActivated;

    /**
     * The bundle last shown; null until the first load ends, and after a failed one.
     */
    @Nullable
    private TicketDisplayBundle ticketDisplayBundle;

    /**
     * Private, so the only way to get a presenter is Factory.create, which passes the dependencies
     * it holds.
     */
    private UniversalTicketPresenter(@Nonnull final UniversalTicketFragment fragment,
                                     @Nonnull final ActivateTicketJob.Factory activateTicketJobFactory,
                                     @Nonnull final GetTicketDisplayBundleJob getTicketDisplayBundleJob,
                                     @Nonnull final AndroidJobExecutor jobExecutor,
                                     @Nonnull final String pathToJustrideDirectory) {
        super(fragment);
        this.activateTicketJobFactory = activateTicketJobFactory;
        this.getTicketDisplayBundleJob = getTicketDisplayBundleJob;
        this.jobExecutor = jobExecutor;
        this.pathToJustrideDirectory = pathToJustrideDirectory;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // The first load never sends the activation header; only the reload after a successful
        // activation passes true.
        loadTicketDisplayBundle(false);
    }

    @Nullable
    public TicketDisplayBundle getTicketDisplayBundle() {
        return ticketDisplayBundle;
    }

    public void activateTicket() {
        // The ticket id is read from the fragment at the moment of the call rather than kept here,
        // so it always matches the fragment's current ticket.
        final ActivateTicketJob activateTicketJob = activateTicketJobFactory.create(fragment.getTicketId());
        // Results come back on the main thread, which lets onTicketActivated call fragment methods
        // and start the reload directly.
        jobExecutor.execute(activateTicketJob::execute, CallBackOn.MAIN_THREAD, activateListener);
    }

    private void onTicketActivated(@Nonnull final JobResult<Void> result) {
        // Once the view is destroyed, a late activation result is ignored: neither the failure
        // message nor the reload happens.
        if (fragment.getView() == null) {
            return;
        }
        if (result.hasFailed()) {
            fragment.showActivationFailed();
        } else {
            // The activation header is sent with the first load after activating.
            loadTicketDisplayBundle(true);
        }
    }

    private void loadTicketDisplayBundle(final boolean sendActivationHeader) {
        final String ticketId = fragment.getTicketId();
        jobExecutor.execute(
                () -> getTicketDisplayBundleJob.getTicketDisplayBundle(ticketId, sendActivationHeader),
                CallBackOn.MAIN_THREAD,
                bundleListener);
    }

    private void onTicketDisplayBundleLoaded(@Nonnull final JobResult<TicketDisplayBundle> result) {
        // Same guard as for activation; a bundle arriving after the view is gone is not stored
        // either, so the field keeps its previous value.
        if (fragment.getView() == null) {
            return;
        }
        // Overwritten on every result that reaches here, so a failed reload clears the bundle from
        // an earlier successful load and getTicketDisplayBundle then returns null.
        ticketDisplayBundle = result.getSuccess();
        if (ticketDisplayBundle == null) {
            fragment.showTicketUnavailable();
            return;
        }
        // Only a state equal to LIVE's broker name enables activation; every other state string,
        // including one no TicketState knows, leaves it off.
        final boolean canActivate =
                TicketState.LIVE.getBrokerName().equals(ticketDisplayBundle.getTicketDetails().getState());
        fragment.showTicket(ticketDisplayBundle, canActivate, getTicketFaceFile(ticketDisplayBundle));
    }

    /**
     * The brand's ticket faces are unpacked into templates/BRAND_ID under the SDK's directory,
     * one page per template, named after the template.
     *
     * @return the page of the ticket's template, or null when the brand has none for it.
     */
    @Nullable
    private File getTicketFaceFile(@Nonnull final TicketDisplayBundle bundle) {
        // For a directory path "d", brand id "b" and template name "t", this builds d/templates/b,
        // then d/templates/b/t.html below.
        final File brandTemplatesFolder = new File(pathToJustrideDirectory, "templates/" + bundle.getBrandId());
        final File ticketFaceFile = new File(brandTemplatesFolder, bundle.getTemplateName() + ".html");
        // isFile is false both for a missing path and for a directory of that name, and in either
        // case the fragment gets null.
        return ticketFaceFile.isFile() ? ticketFaceFile : null;
    }

    /**
     * Holds the dependencies shared by every presenter it makes; each create call builds a new
     * presenter tied to one fragment.
     */
    public static class Factory
            implements BaseFragmentPresenter.Factory<UniversalTicketFragment, UniversalTicketPresenter> {

        @Nonnull
        private final ActivateTicketJob.Factory activateTicketJobFactory;
        @Nonnull
        private final GetTicketDisplayBundleJob getTicketDisplayBundleJob;
        @Nonnull
        private final AndroidJobExecutor jobExecutor;
        @Nonnull
        private final String pathToJustrideDirectory;

        public Factory(@Nonnull final ActivateTicketJob.Factory activateTicketJobFactory,
                       @Nonnull final GetTicketDisplayBundleJob getTicketDisplayBundleJob,
                       @Nonnull final AndroidJobExecutor jobExecutor,
                       @Nonnull final String pathToJustrideDirectory) {
            this.activateTicketJobFactory = activateTicketJobFactory;
            this.getTicketDisplayBundleJob = getTicketDisplayBundleJob;
            this.jobExecutor = jobExecutor;
            this.pathToJustrideDirectory = pathToJustrideDirectory;
        }

        @Nonnull
        @Override
        public UniversalTicketPresenter create(@Nonnull final UniversalTicketFragment fragment) {
            return new UniversalTicketPresenter(
                    fragment, activateTicketJobFactory, getTicketDisplayBundleJob, jobExecutor, pathToJustrideDirectory);
        }
    }
}
