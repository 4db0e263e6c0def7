/*
 * A fragment view for the top part of the ticket, made by the presenter named in its constructor,
 * which pushes text, colours and visibility through the package-private show methods. The ticket
 * bundle is read from the parent fragment on every call, so the fragment must be a child of a
 * UniversalTicketFragment. The barcode is a child fragment placed in its own container no more
 * than once per child fragment manager.
 */
package com.belsavik.justride.sdk.ui.features.universalticket.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.R;
import com.belsavik.justride.sdk.internal.models.ticket.TicketDisplayBundle;
import com.belsavik.justride.sdk.ui.base.fragments.BasePresentedFragment;
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketFragment;
import com.belsavik.justride.sdk.ui.features.universalticket.main.barcode.UniversalTicketBarcodeFragment;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The top of the universal ticket: product name, recently activated badge, a running clock and
 * the barcode. Shown inside {@link UniversalTicketFragment}, whose ticket it shows.
 */
public class MainTicketFragment extends BasePresentedFragment<MainTicketFragment, MainTicketPresenter> {

    /**
     * The public no-argument constructor is what Android uses to recreate a fragment, so
     * everything the fragment needs has to arrive through its arguments.
     */
    public MainTicketFragment() {
        super(MainTicketPresenter.Factory.class);
    }

    @Nonnull
    public static MainTicketFragment newInstance(@Nonnull final AndroidJustRideSdk justRideSdk) {
        final MainTicketFragment fragment = new MainTicketFragment();
        // Arguments are kept by the fragment manager across recreation, unlike fields set after
        // construction.
        fragment.setArguments(createBundle(justRideSdk));
        return fragment;
    }

    /**
     * @return the bundle of the ticket the parent screen shows, or null while it has none.
     */
    @Nullable
    public TicketDisplayBundle getTicketDisplayBundle() {
        // requireParentFragment throws IllegalStateException when this is not a child fragment,
        // and the cast throws ClassCastException when the parent is some other type.
        return ((UniversalTicketFragment) requireParentFragment()).getTicketDisplayBundle();
    }

    @Override
    public View onCreateView(@Nonnull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_ticket, container, false);
    }

    void showProductName(@Nullable final String productName, final int backgroundColour) {
        // requireView throws when the view is gone, so the show methods may only be called between
        // view creation and destruction.
        final TextView productNameTextView = requireView().findViewById(R.id.productNameTextView);
        // A null name clears the text rather than leaving an old one.
        productNameTextView.setText(productName);
        productNameTextView.setBackgroundColor(backgroundColour);
    }

    void showBarcode() {
        // A barcode fragment restored with this one already shows the barcode.
        if (getChildFragmentManager().findFragmentById(R.id.universalTicketBarcodeContainer) == null) {
            // A replace on the container removes anything already in it, so the container never
            // holds two barcode fragments.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.universalTicketBarcodeContainer,
                            UniversalTicketBarcodeFragment.newInstance(getJustrideSDK()))
                    .commit();
        }
    }

    void showCurrentTime(@Nonnull final String currentTime) {
        final TextView currentTimeTextView = requireView().findViewById(R.id.currentTimeTextView);
        currentTimeTextView.setText(currentTime);
    }

    void showRecentlyActivated(final boolean recentlyActivated, final int backgroundColour) {
        final TextView recentlyActivatedTextView = requireView().findViewById(R.id.recentlyActivatedTextView);
        // The colour is set even when the badge is hidden, so it is already correct the next time
        // it becomes visible.
        recentlyActivatedTextView.setBackgroundColor(backgroundColour);
        // GONE takes the badge out of the layout, so its space closes up rather than leaving a
        // blank gap.
        recentlyActivatedTextView.setVisibility(recentlyActivated ? View.VISIBLE : View.GONE);
    }
}
