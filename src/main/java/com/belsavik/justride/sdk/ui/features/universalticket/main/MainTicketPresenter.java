/*
 * On activity creation this fills in the parts that do not change: the product name with its brand
 * colour and, when the bundle has a barcode generator, the barcode child. While resumed, a
 * RepeatTaskExecutor calls onTick every second to redraw the clock in the brand's date-time
 * pattern and to show or hide the recent activation badge. Each tick fetches the bundle through
 * the fragment again, so it uses whatever bundle the parent holds at that moment. Both steps do
 * nothing while there is no bundle.
 */
package com.belsavik.justride.sdk.ui.features.universalticket.main;

import android.os.Bundle;

import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.ticket.TicketDisplayBundle;
import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.justride.sdk.jobs.ticket.state.IsTicketRecentlyActivatedPredicate;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.ui.base.presenter.BaseFragmentPresenter;
import com.belsavik.justride.sdk.ui.features.universalticket.components.RepeatTaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Drives the top of the universal ticket: product name, barcode, recent activation badge, and a
 * running clock that shows inspectors the screen is live.
 */
public class MainTicketPresenter extends BaseFragmentPresenter<MainTicketFragment> {

    /**
     * One tick per second, matching a clock that shows seconds; nothing here enforces that the
     * brand's pattern does.
     */
    private static final long TICK_INTERVAL_MILLIS = 1000L;

    @Nonnull
    private final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    /**
     * Created with the presenter but idle until onResume. It holds this presenter through the
     * method reference.
     */
    private final RepeatTaskExecutor tickExecutor = new RepeatTaskExecutor(this::onTick, TICK_INTERVAL_MILLIS);

    private MainTicketPresenter(@Nonnull final MainTicketFragment fragment,
                                @Nonnull final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate,
                                @Nonnull final CurrentTimeProvider currentTimeProvider) {
        super(fragment);
        this.isTicketRecentlyActivatedPredicate = isTicketRecentlyActivatedPredicate;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        final TicketDisplayBundle bundle = fragment.getTicketDisplayBundle();
        // A fragment restored before its parent has loaded the ticket shows nothing; the parent
        // replaces it once loaded.
        if (bundle == null) {
            return;
        }
        final TicketDetails ticketDetails = bundle.getTicketDetails();
        // The display name is preferred, and productName is the fallback when it is null; if both
        // are null, the text is cleared.
        final String productName = ticketDetails.getProductDisplayName() != null
                ? ticketDetails.getProductDisplayName() : ticketDetails.getProductName();
        fragment.showProductName(productName,
                bundle.getUniversalTicketBrandConfiguration().getProductNameBackgroundColour());
        // With no generator, no barcode child is added and its container stays empty.
        if (bundle.getBarcodeGenerator() != null) {
            fragment.showBarcode();
        }
    }

    @Override
    public void onResume() {
        // Paired with onPause, so the clock and badge update only while the screen is resumed.
        // Resuming posts an immediate tick, so a stale time never shows for a full second.
        tickExecutor.startRunning();
    }

    @Override
    public void onPause() {
        tickExecutor.stopRunning();
    }

    private void onTick() {
        final TicketDisplayBundle bundle = fragment.getTicketDisplayBundle();
        // show methods use requireView, which would throw during a tick that lands after the view
        // is destroyed.
        if (bundle == null || fragment.getView() == null) {
            return;
        }
        final UniversalTicketBrandConfiguration brandConfiguration = bundle.getUniversalTicketBrandConfiguration();
        // The provider's value is read as milliseconds since the epoch by the Date(long)
        // constructor.
        final Date now = new Date(currentTimeProvider.provide());
        // A formatter is built from the brand's pattern on every tick. A pattern SimpleDateFormat
        // rejects throws IllegalArgumentException here.
        fragment.showCurrentTime(
                new SimpleDateFormat(brandConfiguration.getVisualValidationDateTimeFormat(), Locale.getDefault())
                        .format(now));

        final ActivationSummary activationSummary = bundle.getTicketDetails().getActivationSummary();
        // No activation summary means the badge stays hidden. Otherwise the brand duration in
        // seconds is turned into milliseconds in long arithmetic, for example 30 s becomes 30000
        // ms.
        final boolean recentlyActivated = activationSummary != null
                && isTicketRecentlyActivatedPredicate.isTicketRecentlyActivated(
                        activationSummary,
                        brandConfiguration.getRecentActivationIndicatorDurationInSeconds() * 1000L);
        fragment.showRecentlyActivated(recentlyActivated,
                brandConfiguration.getRecentActivationIndicatorBackgroundColour());
    }

    /**
     * Holds the predicate and time provider shared by every presenter it makes; each create call
     * builds a new presenter for one fragment.
     */
    public static class Factory implements BaseFragmentPresenter.Factory<MainTicketFragment, MainTicketPresenter> {

        @Nonnull
        private final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate;
        @Nonnull
        private final CurrentTimeProvider currentTimeProvider;

        public Factory(@Nonnull final IsTicketRecentlyActivatedPredicate isTicketRecentlyActivatedPredicate,
                       @Nonnull final CurrentTimeProvider currentTimeProvider) {
            this.isTicketRecentlyActivatedPredicate = isTicketRecentlyActivatedPredicate;
            this.currentTimeProvider = currentTimeProvider;
        }

        @Nonnull
        @Override
        public MainTicketPresenter create(@Nonnull final MainTicketFragment fragment) {
            return new MainTicketPresenter(fragment, isTicketRecentlyActivatedPredicate, currentTimeProvider);
        }
    }
}
