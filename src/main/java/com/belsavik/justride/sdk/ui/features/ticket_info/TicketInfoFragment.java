/*
 * A fragment whose list is driven by its presenter's adapter, with a message view kept for a
 * ticket that cannot be read. newInstance stores the ticket id with the SDK bundle, and the
 * presenter reads it back to load the ticket. onCreateView wires in the adapter the presenter
 * already owns, so rows the presenter adds later appear without the fragment being told.
 */
package com.belsavik.justride.sdk.ui.features.ticket_info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.R;
import com.belsavik.justride.sdk.ui.base.fragments.BasePresentedFragment;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Lists a ticket's details: price, ticket number, fare type, the dates that fit its state, and its
 * purchase date.
 */
public class TicketInfoFragment extends BasePresentedFragment<TicketInfoFragment, TicketInfoPresenter> {

    /**
     * Argument key for the ticket id, written by newInstance and read by getTicketId.
     */
    private static final String TICKET_ID_KEY = "TICKET_ID";

    public TicketInfoFragment() {
        super(TicketInfoPresenter.Factory.class);
    }

    @Nonnull
    public static TicketInfoFragment newInstance(@Nonnull final AndroidJustRideSdk justRideSdk,
                                                 @Nonnull final String ticketId) {
        final TicketInfoFragment fragment = new TicketInfoFragment();
        final Bundle bundle = createBundle(justRideSdk);
        bundle.putString(TICKET_ID_KEY, ticketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nonnull
    String getTicketId() {
        return requireArguments().getString(TICKET_ID_KEY);
    }

    @Override
    public View onCreateView(@Nonnull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ticket_info, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.ticketInfoRecyclerView);
        // A vertical linear layout, so rows stack in the order the adapter holds them.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The list is one part of a scrolling screen, so it lays out all its rows and does not
        // scroll by itself.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter belongs to the presenter, not to the view. A view built again therefore
        // shows the rows the adapter already holds.
        recyclerView.setAdapter(presenter.getAdapter());
        return view;
    }

    /**
     * @return the message view, now shown.
     */
    @Nonnull
    TextView showTicketUnavailable() {
        final TextView unavailableTextView = requireView().findViewById(R.id.ticketInfoUnavailableTextView);
        // Only the message is made visible. The list stays in place, empty, because the presenter
        // fills it only on success.
        unavailableTextView.setVisibility(View.VISIBLE);
        return unavailableTextView;
    }
}
