/*
 * A column that starts empty and gets one full-width button per action from its presenter, or is
 * hidden as a whole. newInstance stores the ticket id in the SDK's argument bundle, and the
 * presenter reads it back through getTicketId before asking for actions. addAction and hideActions
 * both go through requireView, so they only work once onCreateView has returned a view.
 */
package com.belsavik.justride.sdk.ui.features.ticket.custom_actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.R;
import com.belsavik.justride.sdk.ui.base.fragments.BasePresentedFragment;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A column of buttons, one for each of the app's own actions on a ticket.
 */
public class TicketActionsFragment extends BasePresentedFragment<TicketActionsFragment, TicketActionsPresenter> {

    /**
     * Argument key for the ticket id. newInstance writes it and getTicketId reads it.
     */
    private static final String TICKET_ID_KEY = "TICKET_ID";

    public TicketActionsFragment() {
        super(TicketActionsPresenter.Factory.class);
    }

    @Nonnull
    public static TicketActionsFragment newInstance(@Nonnull final AndroidJustRideSdk justRideSdk,
                                                    @Nonnull final String ticketId) {
        final TicketActionsFragment fragment = new TicketActionsFragment();
        final Bundle bundle = createBundle(justRideSdk);
        bundle.putString(TICKET_ID_KEY, ticketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nonnull
    String getTicketId() {
        // Returns what newInstance stored. The arguments are kept when the fragment is recreated,
        // so the id is still there after a restore.
        return requireArguments().getString(TICKET_ID_KEY);
    }

    @Override
    public View onCreateView(@Nonnull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_actions, container, false);
    }

    /**
     * Adds a button below those already shown.
     *
     * @return the new button.
     */
    @Nonnull
    Button addAction(@Nonnull final String title, @Nonnull final Runnable onSelected) {
        // The layout is looked up on each call rather than kept in a field. Each new button is
        // appended after those already in it.
        final LinearLayout actionsLayout = requireView().findViewById(R.id.ticketActionsLayout);
        final Button button = new Button(requireContext());
        button.setText(title);
        button.setOnClickListener(view -> onSelected.run());
        actionsLayout.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    void hideActions() {
        // Hides the whole root view with GONE, so an unused column takes no space on the ticket
        // screen.
        requireView().setVisibility(View.GONE);
    }
}
