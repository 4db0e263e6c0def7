/*
 * A fragment holding one text view for the activation disclaimer, shown or hidden as a whole by
 * its presenter. newInstance passes only the SDK bundle, because the text comes from the
 * configuration rather than from arguments. showDisclaimer hands back the text view so the caller
 * can style it.
 */
package com.belsavik.justride.sdk.ui.features.ticket.disclaimer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.R;
import com.belsavik.justride.sdk.ui.base.fragments.BasePresentedFragment;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The terms a user accepts by activating a ticket, shown beside the activate button.
 */
public class TicketActivationDisclaimerFragment
        extends BasePresentedFragment<TicketActivationDisclaimerFragment, TicketActivationDisclaimerPresenter> {

    public TicketActivationDisclaimerFragment() {
        super(TicketActivationDisclaimerPresenter.Factory.class);
    }

    @Nonnull
    public static TicketActivationDisclaimerFragment newInstance(@Nonnull final AndroidJustRideSdk justRideSdk) {
        final TicketActivationDisclaimerFragment fragment = new TicketActivationDisclaimerFragment();
        fragment.setArguments(createBundle(justRideSdk));
        return fragment;
    }

    @Override
    public View onCreateView(@Nonnull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_activation_disclaimer, container, false);
    }

    /**
     * @return the text view, now showing the disclaimer.
     */
    @Nonnull
    TextView showDisclaimer(@Nonnull final String disclaimer) {
        // Looked up from the root on each call. It needs onCreateView to have run, since
        // requireView throws while there is no view.
        final TextView disclaimerTextView = requireView().findViewById(R.id.activationDisclaimerTextView);
        disclaimerTextView.setText(disclaimer);
        // Visibility is set explicitly, so a view hidden earlier by hideDisclaimer shows again.
        requireView().setVisibility(View.VISIBLE);
        return disclaimerTextView;
    }

    void hideDisclaimer() {
        // Uses GONE rather than INVISIBLE, so no blank space is left where the text would be.
        requireView().setVisibility(View.GONE);
    }
}
