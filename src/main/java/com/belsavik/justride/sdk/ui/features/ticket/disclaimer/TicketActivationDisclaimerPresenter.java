/*
 * Decides, once the fragment's activity exists, whether the disclaimer fragment shows anything. It
 * reads the text from the ticket screen configuration, then either hides the fragment or shows the
 * text and applies the configured disclaimer font to the returned view. Factory holds the shared
 * configuration and helper and gives each fragment its own presenter.
 */
package com.belsavik.justride.sdk.ui.features.ticket.disclaimer;

import android.os.Bundle;

import com.belsavik.justride.sdk.ui.base.presenter.BaseFragmentPresenter;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Shows the app's activation disclaimer, from the ticket screen configuration, in its font. With
 * no disclaimer configured the fragment stays hidden.
 */
public class TicketActivationDisclaimerPresenter extends BaseFragmentPresenter<TicketActivationDisclaimerFragment> {

    @Nonnull
    private final UiConfiguration uiConfiguration;
    @Nonnull
    private final UiConfigurationHelper uiConfigurationHelper;

    private TicketActivationDisclaimerPresenter(@Nonnull final TicketActivationDisclaimerFragment fragment,
                                                @Nonnull final UiConfiguration uiConfiguration,
                                                @Nonnull final UiConfigurationHelper uiConfigurationHelper) {
        super(fragment);
        this.uiConfiguration = uiConfiguration;
        this.uiConfigurationHelper = uiConfigurationHelper;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        final TicketScreenConfiguration configuration = uiConfiguration.getTicketScreenConfiguration();
        final String disclaimer = configuration.getActivationDisclaimer();
        // Empty text is treated like no text. Text made only of spaces is not empty, so it still
        // counts and is shown.
        if (disclaimer == null || disclaimer.isEmpty()) {
            fragment.hideDisclaimer();
        } else {
            // showDisclaimer runs first, as an argument, so the font goes on a view that already
            // has its text and is visible.
            uiConfigurationHelper.applyFont(
                    fragment.showDisclaimer(disclaimer),
                    configuration.getActivationDisclaimerFont());
        }
    }

    /**
     * create pairs the shared configuration and helper with whichever fragment it is given, one
     * presenter per call.
     */
    public static class Factory
            implements BaseFragmentPresenter.Factory<TicketActivationDisclaimerFragment, TicketActivationDisclaimerPresenter> {

        @Nonnull
        private final UiConfiguration uiConfiguration;
        @Nonnull
        private final UiConfigurationHelper uiConfigurationHelper;

        public Factory(@Nonnull final UiConfiguration uiConfiguration,
                       @Nonnull final UiConfigurationHelper uiConfigurationHelper) {
            this.uiConfiguration = uiConfiguration;
            this.uiConfigurationHelper = uiConfigurationHelper;
        }

        @Nonnull
        @Override
        public TicketActivationDisclaimerPresenter create(@Nonnull final TicketActivationDisclaimerFragment fragment) {
            return new TicketActivationDisclaimerPresenter(fragment, uiConfiguration, uiConfigurationHelper);
        }
    }
}
