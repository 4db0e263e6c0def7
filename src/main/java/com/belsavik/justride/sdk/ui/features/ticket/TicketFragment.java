/*
 * A passive view for one ticket. It inflates the layout, forwards activate clicks to its
 * presenter, and exposes show and hide methods that the presenter calls. The ticket id travels in
 * the fragment arguments next to the SDK bundle, so it survives the fragment being recreated.
 * Every view lookup goes through requireView, so these methods work only while the view exists;
 * the presenter checks getView before calling them from job callbacks.
 */
package com.belsavik.justride.sdk.ui.features.ticket;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.R;
import com.belsavik.justride.sdk.ui.base.fragments.BasePresentedFragment;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A ticket on one screen, laid out by the ticket screen configuration; while resumed, its activity
 * is kept out of screenshots.
 */
public class TicketFragment extends BasePresentedFragment<TicketFragment, TicketPresenter> {

    /**
     * Argument key for the ticket id, written by newInstance and read by getTicketId.
     */
    private static final String TICKET_ID_KEY = "TICKET_ID";

    /**
     * The base class receives the presenter's factory type. The constructor takes no arguments, as
     * the system requires when it recreates fragments.
     */
    public TicketFragment() {
        super(TicketPresenter.Factory.class);
    }

    @Nonnull
    public static TicketFragment newInstance(@Nonnull final AndroidJustRideSdk justRideSdk,
                                             @Nonnull final String ticketId) {
        final TicketFragment fragment = new TicketFragment();
        final Bundle bundle = createBundle(justRideSdk);
        bundle.putString(TICKET_ID_KEY, ticketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nonnull
    String getTicketId() {
        // getString returns null if the key is missing, so fragments must be created through
        // newInstance.
        return requireArguments().getString(TICKET_ID_KEY);
    }

    @Override
    public View onCreateView(@Nonnull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ticket, container, false);
        // Clicks go straight to the presenter, which disables the button until activation fails or
        // the ticket is shown again.
        view.findViewById(R.id.ticketActivateButton).setOnClickListener(button -> presenter.onActivateClicked());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Blocked on resume and released in onPause, so the block lasts only while the ticket is
        // in front.
        getJustrideSDK().getUiElements().getScreenCapturePreventer().preventScreenCapture(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        getJustrideSDK().getUiElements().getScreenCapturePreventer().allowScreenCapture(requireActivity());
    }

    @Nonnull
    Button getActivateButton() {
        return requireView().findViewById(R.id.ticketActivateButton);
    }

    @Nonnull
    TextView getContentTextView() {
        return requireView().findViewById(R.id.ticketContentTextView);
    }

    /**
     * Parts passed as null are hidden.
     */
    void showTicket(@Nullable final String productName,
                    @Nullable final String content,
                    @Nullable final Date usagePeriodExpiry,
                    @Nullable final Bitmap barcode,
                    final boolean canActivate) {
        // Clears any earlier unavailable message. showTicketUnavailable only ever makes it
        // visible, and nothing else hides it.
        findViewById(R.id.ticketUnavailableTextView).setVisibility(View.GONE);
        // The explicit type argument lets setText be chained on the generic lookup. A null name
        // shows empty text while the view itself stays visible.
        this.<TextView>findViewById(R.id.ticketProductNameTextView).setText(productName);

        final TextView contentTextView = getContentTextView();
        contentTextView.setText(content);
        contentTextView.setVisibility(content == null ? View.GONE : View.VISIBLE);

        final TextView usagePeriodTextView = findViewById(R.id.ticketUsagePeriodTextView);
        if (usagePeriodExpiry == null) {
            usagePeriodTextView.setVisibility(View.GONE);
        } else {
            // The expiry is formatted in the device's default locale, with a medium date and a
            // short time.
            usagePeriodTextView.setText(getString(
                    R.string.com_belsavik_justride_sdk_ticket_usage_period_ends,
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(usagePeriodExpiry)));
            usagePeriodTextView.setVisibility(View.VISIBLE);
        }

        final ImageView barcodeImageView = findViewById(R.id.ticketBarcodeImageView);
        barcodeImageView.setImageBitmap(barcode);
        barcodeImageView.setVisibility(barcode == null ? View.GONE : View.VISIBLE);

        final Button activateButton = getActivateButton();
        // Re-enabled on every show because onActivateClicked disables it while activation runs.
        // Visibility alone then decides whether the button can be used.
        activateButton.setEnabled(true);
        activateButton.setVisibility(canActivate ? View.VISIBLE : View.GONE);
    }

    void showTicketUnavailable() {
        // Only reveals the message; the rest of the layout keeps whatever it showed before.
        findViewById(R.id.ticketUnavailableTextView).setVisibility(View.VISIBLE);
    }

    void showActivationFailed() {
        // A long toast is the only feedback; the screen and the re-enabled button are left as they
        // are.
        Toast.makeText(requireContext(), R.string.com_belsavik_justride_sdk_ticket_activation_failed,
                Toast.LENGTH_LONG).show();
    }

    void showRecentlyActivated(final boolean recentlyActivated) {
        findViewById(R.id.ticketRecentlyActivatedTextView)
                .setVisibility(recentlyActivated ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the colours as stripes of equal width, side by side.
     */
    void showVisualValidationColours(@Nonnull final List<Integer> colours) {
        final LinearLayout coloursLayout = findViewById(R.id.ticketVisualValidationLayout);
        // Child views are rebuilt only when the count changes. On the per-second updates with an
        // unchanged count, the existing stripes are just recoloured.
        if (coloursLayout.getChildCount() != colours.size()) {
            coloursLayout.removeAllViews();
            for (int i = 0; i < colours.size(); i++) {
                // Zero width with weight 1 gives every stripe an equal share. Example: three
                // colours in a 300 px wide layout give three stripes of 100 px.
                coloursLayout.addView(new View(requireContext()), new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        for (int i = 0; i < colours.size(); i++) {
            coloursLayout.getChildAt(i).setBackgroundColor(colours.get(i));
        }
        coloursLayout.setVisibility(View.VISIBLE);
    }

    void hideVisualValidationColours() {
        findViewById(R.id.ticketVisualValidationLayout).setVisibility(View.GONE);
    }

    @Nonnull
    private <V extends View> V findViewById(final int id) {
        return requireView().findViewById(id);
    }
}
