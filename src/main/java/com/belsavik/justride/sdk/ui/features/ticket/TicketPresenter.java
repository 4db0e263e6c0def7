/*
 * Loads one ticket in a background job and hands the result to TicketFragment on the main thread.
 * A load reads the ticket through GetImplicitlyActivatedTicketUseCase, then builds the barcode,
 * colour generator, usage period end and configured text into a LoadedTicket, which is the
 * screen's shared state. A one-second tick runs from onResume to onPause. It recomputes the ticket
 * state and reloads when the state differs; otherwise it refreshes the recently activated flag and
 * the colour stripes. The loading flag keeps ticks from starting a second load, and every callback
 * checks for a live view before touching the fragment.
 */
package com.belsavik.justride.sdk.ui.features.ticket;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.jobs.AndroidJobExecutor;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.OnJobExecutedListener;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.TicketSummaryFactory;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.justride.sdk.jobs.ticket.state.IsTicketRecentlyActivatedPredicate;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ActivateTicketJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.justride.sdk.platform.jobs.CallBackOn;
import com.belsavik.justride.sdk.ui.base.presenter.BaseFragmentPresenter;
import com.belsavik.justride.sdk.ui.configuration.DimensionsHelper;
import com.belsavik.justride.sdk.ui.configuration.DrawableFactory;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;
import com.belsavik.justride.sdk.ui.features.universalticket.components.RepeatTaskExecutor;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Drives {@link TicketFragment}: loads the ticket, activating it first when it is due, and every
 * second while resumed moves the colours on and reloads the ticket once its state has changed.
 */
public class TicketPresenter extends BaseFragmentPresenter<TicketFragment> {

    /**
     * Period between ticks, in milliseconds, passed once to the repeat executor.
     */
    private static final long TICK_INTERVAL_MILLIS = 1000L;

    /**
     * Read through getConfiguration on every use, both on the main thread and inside readTicket.
     */
    @Nonnull
    private final UiConfiguration uiConfiguration;
    @Nonnull
    private final UiConfigurationHelper uiConfigurationHelper;
    @Nonnull
    private final DrawableFactory drawableFactory;
    @Nonnull
    private final AndroidJobExecutor jobExecutor;
    @Nonnull
    private final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory;
    @Nonnull
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;
    @Nonnull
    private final GetTicketStateFunction getTicketStateFunction;
    @Nonnull
    private final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate;
    @Nonnull
    private final ActivateTicketJob.Factory activateTicketJobFactory;
    @Nonnull
    private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
    /**
     * Its value is compared with Date.getTime in onTicketLoaded, so it is in milliseconds since
     * the epoch.
     */
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final GetBarcodeJob.Factory getBarcodeJobFactory;
    @Nonnull
    private final ConfigurableContentRenderer.Factory configurableContentRendererFactory;
    @Nonnull
    private final DimensionsHelper dimensionsHelper;
    @Nonnull
    private final TicketSummaryFactory ticketSummaryFactory;

    /**
     * Calls onTick every TICK_INTERVAL_MILLIS between startRunning and stopRunning.
     */
    private final RepeatTaskExecutor tickExecutor = new RepeatTaskExecutor(this::onTick, TICK_INTERVAL_MILLIS);
    /**
     * Job callbacks are bound once as fields, and the same instances are passed to every execute
     * call.
     */
    private final OnJobExecutedListener<LoadedTicket> loadTicketListener = this::onTicketLoaded;
    private final OnJobExecutedListener<Void> activateTicketListener = this::onTicketActivated;

    /**
     * The ticket as last loaded; null until the first load ends, and after a failed one.
     */
    @Nullable
    private LoadedTicket loadedTicket;
    /**
     * True from loadTicket until its result arrives. It is used only on the main thread: set in
     * loadTicket, cleared in onTicketLoaded, read in onTick.
     */
    private boolean loading;

    /**
     * Private, so instances come only from Factory.create, one per fragment.
     */
    private TicketPresenter(@Nonnull final TicketFragment fragment,
                            @Nonnull final UiConfiguration uiConfiguration,
                            @Nonnull final UiConfigurationHelper uiConfigurationHelper,
                            @Nonnull final DrawableFactory drawableFactory,
                            @Nonnull final AndroidJobExecutor jobExecutor,
                            @Nonnull final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory,
                            @Nonnull final UsagePeriodProcessorJob usagePeriodProcessorJob,
                            @Nonnull final GetTicketStateFunction getTicketStateFunction,
                            @Nonnull final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate,
                            @Nonnull final ActivateTicketJob.Factory activateTicketJobFactory,
                            @Nonnull final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
                            @Nonnull final CurrentTimeProvider currentTimeProvider,
                            @Nonnull final GetBarcodeJob.Factory getBarcodeJobFactory,
                            @Nonnull final ConfigurableContentRenderer.Factory configurableContentRendererFactory,
                            @Nonnull final DimensionsHelper dimensionsHelper,
                            @Nonnull final TicketSummaryFactory ticketSummaryFactory) {
        super(fragment);
        this.uiConfiguration = uiConfiguration;
        this.uiConfigurationHelper = uiConfigurationHelper;
        this.drawableFactory = drawableFactory;
        this.jobExecutor = jobExecutor;
        this.getImplicitlyActivatedTicketUseCaseFactory = getImplicitlyActivatedTicketUseCaseFactory;
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.getTicketStateFunction = getTicketStateFunction;
        this.isTicketRecentlyActivatedPredicate = isTicketRecentlyActivatedPredicate;
        this.activateTicketJobFactory = activateTicketJobFactory;
        this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
        this.currentTimeProvider = currentTimeProvider;
        this.getBarcodeJobFactory = getBarcodeJobFactory;
        this.configurableContentRendererFactory = configurableContentRendererFactory;
        this.dimensionsHelper = dimensionsHelper;
        this.ticketSummaryFactory = ticketSummaryFactory;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // Styling is applied before the first load, so the button and content text already have
        // the configured look when showTicket reveals them.
        final TicketScreenConfiguration configuration = getConfiguration();
        fragment.getActivateButton().setBackground(drawableFactory.create(
                configuration.getButtonColour(),
                configuration.getButtonCornerRadiusDp()));
        uiConfigurationHelper.applyFont(fragment.getActivateButton(), configuration.getButtonFont());
        uiConfigurationHelper.applyFont(fragment.getContentTextView(), configuration.getContentFont());
        // The only load at start. Later loads come from a successful activation or from a state
        // change that onTick detects.
        loadTicket();
    }

    @Override
    public void onResume() {
        // Ticks run only while resumed. A paused screen keeps its last colours and reloads
        // nothing.
        tickExecutor.startRunning();
    }

    @Override
    public void onPause() {
        tickExecutor.stopRunning();
    }

    /**
     * Activates the ticket, then loads it again to show it active.
     */
    void onActivateClicked() {
        // Disabled first so repeated taps cannot start a second activation. showTicket or a
        // failure re-enables it.
        fragment.getActivateButton().setEnabled(false);
        final ActivateTicketJob activateTicketJob = activateTicketJobFactory.create(fragment.getTicketId());
        // The activation job runs off the main thread, and its result is delivered back on the
        // main thread.
        jobExecutor.execute(activateTicketJob::execute, CallBackOn.MAIN_THREAD, activateTicketListener);
    }

    private void onTicketActivated(@Nonnull final JobResult<Void> result) {
        // The result may arrive after the view is gone, and the fragment's view methods use
        // requireView, which would throw.
        if (fragment.getView() == null) {
            return;
        }
        if (result.hasFailed()) {
            fragment.getActivateButton().setEnabled(true);
            fragment.showActivationFailed();
        } else {
            // The reload reads the ticket again, so its new state decides whether the button still
            // shows.
            loadTicket();
        }
    }

    private void loadTicket() {
        // Set before the job starts, so a tick in the meantime cannot queue another load.
        loading = true;
        // Read here and captured by the lambda, so the background job never touches the fragment.
        final String ticketId = fragment.getTicketId();
        jobExecutor.execute(() -> readTicket(ticketId), CallBackOn.MAIN_THREAD, loadTicketListener);
    }

    /**
     * Runs on a background thread. Only a ticket that cannot be read fails the load; a barcode,
     * colours or usage period that cannot be made are left out.
     */
    @Nonnull
    private JobResult<LoadedTicket> readTicket(@Nonnull final String ticketId) {
        final JobResult<Ticket> ticketResult = getImplicitlyActivatedTicketUseCaseFactory.create(ticketId).execute();
        // A result that has not failed but has no ticket is also passed on without a value.
        // onTicketLoaded treats any missing value as unavailable.
        if (ticketResult.hasFailed() || ticketResult.getSuccess() == null) {
            return new JobResult<>(null, ticketResult.getFailure());
        }
        final Ticket ticket = ticketResult.getSuccess();
        // The configuration is read here, on the background thread.
        final TicketScreenConfiguration configuration = getConfiguration();

        Bitmap barcode = null;
        VisualValidationColoursGenerator coloursGenerator = null;
        // Only a ticket that can be used now has a barcode and colours to show.
        if (ticket.getState().isActiveOrPendingActive()) {
            // The barcode size is converted from dp to pixels before the job runs. A failed
            // barcode leaves the value null, which hides the image.
            final JobResult<Bitmap> barcodeResult = getBarcodeJobFactory
                    .create(ticket, configuration.getBarcodeFormat(),
                            dimensionsHelper.dpToPx(configuration.getBarcodeSizeDp()))
                    .execute();
            barcode = barcodeResult.getSuccess();
            // A failed colours job also yields null, which makes onTick hide the stripes.
            coloursGenerator = getVisualValidationColoursJobFactory.create(ticket, false).execute().getSuccess();
        }

        Date usagePeriodExpiry = null;
        // The expiry is kept only for usage-period tickets. Whether it has already passed is
        // checked later, on the main thread.
        final UsagePeriodInfo usagePeriodInfo = usagePeriodProcessorJob.execute(ticket).getSuccess();
        if (usagePeriodInfo != null && usagePeriodInfo.isUsagePeriodTicket()) {
            usagePeriodExpiry = usagePeriodInfo.getExpiryDate();
        }

        String content = null;
        // No template in the configuration means no content, and showTicket then hides the content
        // view.
        if (configuration.getContentTemplate() != null) {
            content = configurableContentRendererFactory
                    .create(ticketSummaryFactory.create(ticket))
                    .render(configuration.getContentTemplate());
        }

        return new JobResult<>(
                new LoadedTicket(ticket, barcode, coloursGenerator, usagePeriodExpiry, content), null);
    }

    private void onTicketLoaded(@Nonnull final JobResult<LoadedTicket> result) {
        // Cleared before the view check, so the flag never stays set after the screen is gone.
        loading = false;
        if (fragment.getView() == null) {
            return;
        }
        // Overwritten by every result. A failed reload drops the earlier ticket, and ticks then do
        // nothing.
        loadedTicket = result.getSuccess();
        if (loadedTicket == null) {
            fragment.showTicketUnavailable();
            return;
        }
        // Example: an expiry ten minutes ago has a smaller time than now and is dropped. This
        // check runs only when a load lands, not on each tick.
        final Ticket ticket = loadedTicket.ticket;
        // A usage period that has already ended is not worth showing.
        final Date usagePeriodExpiry = loadedTicket.usagePeriodExpiry != null
                && loadedTicket.usagePeriodExpiry.getTime() > currentTimeProvider.provide()
                ? loadedTicket.usagePeriodExpiry : null;
        // The activate button is offered only for a LIVE ticket; every other state hides it.
        fragment.showTicket(
                ticket.getProductName(),
                loadedTicket.content,
                usagePeriodExpiry,
                loadedTicket.barcode,
                ticket.getState() == TicketState.LIVE);
        // Runs one tick at once, so the colours and the recently activated flag appear without
        // waiting for the next second.
        onTick();
    }

    /**
     * Runs on the main thread every second while resumed.
     */
    private void onTick() {
        // Copied to a local so that all the checks and uses below see the same loaded ticket.
        final LoadedTicket shown = loadedTicket;
        // Does nothing before the first load, while a load is in flight, after a failed load, or
        // once the view is gone.
        if (shown == null || loading || fragment.getView() == null) {
            return;
        }
        // The state moves on with time, for example to expired at the end of the validity period.
        if (getTicketStateFunction.apply(shown.ticket) != shown.ticket.getState()) {
            // Returns without drawing, so colours for the old state are not shown. The loading
            // flag then stops further ticks until the reload lands.
            loadTicket();
            return;
        }
        // Example: a configured 30 seconds gives a threshold of 30000 ms. The 1000L factor makes
        // the product a long.
        final long thresholdMillis = getConfiguration().getRecentActivationIndicatorDurationInSeconds() * 1000L;
        fragment.showRecentlyActivated(isTicketRecentlyActivatedPredicate.isTicketRecentlyActivated(
                shown.ticket.getActivationDetails(), thresholdMillis));
        // Colours are read from the generator on every tick, so the stripes follow it as time
        // moves on.
        if (shown.coloursGenerator == null) {
            fragment.hideVisualValidationColours();
        } else {
            fragment.showVisualValidationColours(shown.coloursGenerator.getColours());
        }
    }

    @Nonnull
    private TicketScreenConfiguration getConfiguration() {
        return uiConfiguration.getTicketScreenConfiguration();
    }

    /**
     * A ticket with everything made for it off the main thread.
     */
    private static class LoadedTicket {

        /**
         * All fields are final, set once in the background job and then read on the main thread. A
         * null in any nullable field hides that part of the screen.
         */
        @Nonnull
        private final Ticket ticket;
        @Nullable
        private final Bitmap barcode;
        @Nullable
        private final VisualValidationColoursGenerator coloursGenerator;
        @Nullable
        private final Date usagePeriodExpiry;
        @Nullable
        private final String content;

        LoadedTicket(@Nonnull final Ticket ticket,
                     @Nullable final Bitmap barcode,
                     @Nullable final VisualValidationColoursGenerator coloursGenerator,
                     @Nullable final Date usagePeriodExpiry,
                     @Nullable final String content) {
            this.ticket = ticket;
            this.barcode = barcode;
            this.coloursGenerator = coloursGenerator;
            this.usagePeriodExpiry = usagePeriodExpiry;
            this.content = content;
        }
    }

    /**
     * Holds the shared dependencies and makes one presenter per fragment. TicketFragment's
     * constructor hands this class to the base fragment.
     */
    public static class Factory implements BaseFragmentPresenter.Factory<TicketFragment, TicketPresenter> {

        @Nonnull
        private final UiConfiguration uiConfiguration;
        @Nonnull
        private final UiConfigurationHelper uiConfigurationHelper;
        @Nonnull
        private final DrawableFactory drawableFactory;
        @Nonnull
        private final AndroidJobExecutor jobExecutor;
        @Nonnull
        private final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory;
        @Nonnull
        private final UsagePeriodProcessorJob usagePeriodProcessorJob;
        @Nonnull
        private final GetTicketStateFunction getTicketStateFunction;
        @Nonnull
        private final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate;
        @Nonnull
        private final ActivateTicketJob.Factory activateTicketJobFactory;
        @Nonnull
        private final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory;
        @Nonnull
        private final CurrentTimeProvider currentTimeProvider;
        @Nonnull
        private final GetBarcodeJob.Factory getBarcodeJobFactory;
        @Nonnull
        private final ConfigurableContentRenderer.Factory configurableContentRendererFactory;
        @Nonnull
        private final DimensionsHelper dimensionsHelper;
        @Nonnull
        private final TicketSummaryFactory ticketSummaryFactory;

        public Factory(@Nonnull final UiConfiguration uiConfiguration,
                       @Nonnull final UiConfigurationHelper uiConfigurationHelper,
                       @Nonnull final DrawableFactory drawableFactory,
                       @Nonnull final AndroidJobExecutor jobExecutor,
                       @Nonnull final GetImplicitlyActivatedTicketUseCase.Factory getImplicitlyActivatedTicketUseCaseFactory,
                       @Nonnull final UsagePeriodProcessorJob usagePeriodProcessorJob,
                       @Nonnull final GetTicketStateFunction getTicketStateFunction,
                       @Nonnull final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate,
                       @Nonnull final ActivateTicketJob.Factory activateTicketJobFactory,
                       @Nonnull final GetVisualValidationColoursJob.Factory getVisualValidationColoursJobFactory,
                       @Nonnull final CurrentTimeProvider currentTimeProvider,
                       @Nonnull final GetBarcodeJob.Factory getBarcodeJobFactory,
                       @Nonnull final ConfigurableContentRenderer.Factory configurableContentRendererFactory,
                       @Nonnull final DimensionsHelper dimensionsHelper,
                       @Nonnull final TicketSummaryFactory ticketSummaryFactory) {
            this.uiConfiguration = uiConfiguration;
            this.uiConfigurationHelper = uiConfigurationHelper;
            this.drawableFactory = drawableFactory;
            this.jobExecutor = jobExecutor;
            this.getImplicitlyActivatedTicketUseCaseFactory = getImplicitlyActivatedTicketUseCaseFactory;
            this.usagePeriodProcessorJob = usagePeriodProcessorJob;
            this.getTicketStateFunction = getTicketStateFunction;
            this.isTicketRecentlyActivatedPredicate = isTicketRecentlyActivatedPredicate;
            this.activateTicketJobFactory = activateTicketJobFactory;
            this.getVisualValidationColoursJobFactory = getVisualValidationColoursJobFactory;
            this.currentTimeProvider = currentTimeProvider;
            this.getBarcodeJobFactory = getBarcodeJobFactory;
            this.configurableContentRendererFactory = configurableContentRendererFactory;
            this.dimensionsHelper = dimensionsHelper;
            this.ticketSummaryFactory = ticketSummaryFactory;
        }

        @Nonnull
        @Override
        public TicketPresenter create(@Nonnull final TicketFragment fragment) {
            // Passes the fragment together with every held dependency. Each presenter gets its own
            // tick executor, loading flag and loaded ticket.
            return new TicketPresenter(fragment, uiConfiguration, uiConfigurationHelper, drawableFactory, jobExecutor,
                    getImplicitlyActivatedTicketUseCaseFactory, usagePeriodProcessorJob, getTicketStateFunction,
                    isTicketRecentlyActivatedPredicate, activateTicketJobFactory, getVisualValidationColoursJobFactory,
                    currentTimeProvider, getBarcodeJobFactory, configurableContentRendererFactory, dimensionsHelper,
                    ticketSummaryFactory);
        }
    }
}
