/*
 * An activity whose intent carries everything it needs: the SDK identifier, the ticket id and the
 * serialized screen configuration, all written by getIntent. onCreate looks up the SDK before the
 * container setup runs, then makes its presenter. The presenter loads the title in the background
 * and is told to stop listening on destroy. The container asks getFragment for the ticket fragment
 * and the colour getters for the action bar, and each of these reads the configuration back out of
 * the intent.
 */
package com.belsavik.justride.sdk.ui.features.universalticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.ui.base.activities.BaseContainerActivity;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Shows one ticket of the wallet, with the action bar coloured by the screen configuration and
 * titled by the ticket's product.
 */
public class UniversalTicketActivity extends BaseContainerActivity {

    private static final String SDK_IDENTIFIER_KEY = "JUSTRIDE_SDK_IDENTIFIER";
    private static final String TICKET_ID_KEY = "TICKET_ID";
    private static final String CONFIGURATION_KEY = "UNIVERSAL_TICKET_SCREEN_CONFIGURATION";

    private AndroidJustRideSdk justRideSdk;
    private UniversalTicketActivityPresenter presenter;

    /**
     * @return the intent that opens the screen for the ticket of the SDK instance's wallet.
     */
    @Nonnull
    public static Intent getIntent(@Nonnull final AndroidJustRideSdk justRideSdk,
                                   @Nonnull final Context context,
                                   @Nonnull final String ticketId,
                                   @Nonnull final UniversalTicketScreenConfiguration configuration) {
        final Intent intent = new Intent(context, UniversalTicketActivity.class);
        // Only the identifier is passed. onCreate looks the SDK object up again by it.
        intent.putExtra(SDK_IDENTIFIER_KEY, justRideSdk.getIdentifier());
        intent.putExtra(TICKET_ID_KEY, ticketId);
        // Stored as a Serializable; getConfiguration casts it back to the same type.
        intent.putExtra(CONFIGURATION_KEY, configuration);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // The SDK is needed by getFragment, which the container calls from onCreate.
        justRideSdk = AndroidJustRideSdk.getInstance(getIntent().getStringExtra(SDK_IDENTIFIER_KEY));
        super.onCreate(savedInstanceState);
        showActionBarBackButton();
        presenter = justRideSdk.getUiElements()
                .getPresenterFactory(UniversalTicketActivityPresenter.Factory.class)
                .create(this);
        // This only starts the title load. The title itself is set later, on the main thread, by
        // the presenter's listener.
        presenter.onCreate(getTicketId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with presenter.onCreate: the title listener handed to the executor there is
        // unregistered here once the activity is gone.
        presenter.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen, returning to whatever started it, and reports the event as
        // handled.
        finish();
        return true;
    }

    /**
     * The fragment is always built from the intent, which the activity keeps when it is
     * recreated, so the bundle is not read.
     */
    @Override
    protected Fragment getFragment(@Nullable final Bundle savedInstanceState) {
        return UniversalTicketFragment.newInstance(justRideSdk, getTicketId(), getConfiguration());
    }

    @Override
    protected String getActionBarTintColourHex() {
        return toHex(getConfiguration().getTintColour());
    }

    @Override
    protected String getActionBarBackgroundColourHex() {
        return toHex(getConfiguration().getBackgroundColour());
    }

    @Nonnull
    private String getTicketId() {
        return getIntent().getStringExtra(TICKET_ID_KEY);
    }

    @Nonnull
    private UniversalTicketScreenConfiguration getConfiguration() {
        return (UniversalTicketScreenConfiguration) getIntent().getSerializableExtra(CONFIGURATION_KEY);
    }

    /**
     * Keeps the alpha, so a colour the app left unset (0) stays transparent.
     */
    @Nonnull
    private static String toHex(final int colour) {
        // Formats all eight hex digits with alpha first, so 0xFF336699 gives #FF336699 and -1
        // gives #FFFFFFFF. Locale.ROOT keeps the output in ASCII digits and letters whatever the
        // device locale.
        return String.format(Locale.ROOT, "#%08X", colour);
    }
}
