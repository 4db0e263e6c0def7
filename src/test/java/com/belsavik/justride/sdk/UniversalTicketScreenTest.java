/*
 * Opens the universal ticket activity through its public intent factory under Robolectric and
 * checks what it shows for an active ticket, a live unactivated ticket and an unknown id. Each
 * test seeds a ticket on the shared test server, syncs it into a fresh SDK and builds the
 * activity. It then polls with await, which idles the main looper and sleeps until a view exists
 * and meets a condition, because the screen fills itself from background work. texts flattens a
 * view tree into its strings, so list contents can be checked without knowing the row layout.
 */
package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketActivity;
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketScreenConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The universal ticket screen, opened as an app opens it, for a ticket in the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalTicketScreenTest {

    /**
     * One hour in milliseconds; ticket windows are offsets from the current time.
     */
    private static final long HOUR = 3_600_000L;

    @Test
    public void showsTheBarcodeValidityAndDetailsOfAnActiveTicket() throws Exception {
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("screen");
        final String ticketId = ticketInWallet(sdk);
        assertNull(sdk.getTicketUseCases().activateTicket(ticketId).getError());
        // The details are fetched after activation, so the expected expiry text uses the same
        // expected finalisation date that the screen shows.
        final TicketDetails details = sdk.getTicketUseCases().getTicketDetails(ticketId).getResponse();

        final AppCompatActivity activity = open(sdk, ticketId);

        // The barcode drawable is set asynchronously, so the test waits for it instead of checking
        // right after setup.
        final ImageView barcode = await(activity, R.id.barcodeImageView, v -> ((ImageView) v).getDrawable() != null);
        assertTrue(barcode.isShown());
        final TextView expiryDate = await(activity, R.id.expiryDateTextView, v -> ((TextView) v).length() > 0);
        // The expected text is built from the expected finalisation date with the default locale's
        // medium-date, short-time pattern.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(details.getExpectedFinalisationDate()), expiryDate.getText().toString());
        final TextView productName = await(activity, R.id.productNameTextView, v -> ((TextView) v).length() > 0);
        assertEquals(details.getProductDisplayName(), productName.getText().toString());
        // The title is not a view with an id, so awaitUntil polls the action bar directly.
        awaitUntil(() -> details.getProductDisplayName().equals(activity.getSupportActionBar().getTitle()), "title");
        // Waits until the info list has rows that include the ticket id, then collects every text
        // in it.
        final List<String> info = texts(await(activity, R.id.ticketInfoRecyclerView, v -> texts(v).contains(ticketId)));
        // The 1250 seeded in GBP by ticketInWallet is expected to show as £12.50.
        assertTrue(info.toString(), info.contains("£12.50"));
        assertTrue(info.toString(), info.contains(
                activity.getString(R.string.com_belsavik_justride_sdk_ticket_info_activation_ends_header)));
        // The activate button is hidden for a ticket that is already active.
        assertEquals(View.GONE, activity.findViewById(R.id.activateButton).getVisibility());
    }

    @Test
    public void showsALiveTicketWithoutBarcodeUntilActivatedFromTheScreen() throws Exception {
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("screen-live");
        final String ticketId = ticketInWallet(sdk);

        final AppCompatActivity activity = open(sdk, ticketId);

        // Before activation the button is shown, and the barcode view is absent from the layout,
        // not merely empty.
        final View activateButton = await(activity, R.id.activateButton, View::isShown);
        final List<String> info = texts(await(activity, R.id.ticketInfoRecyclerView, v -> texts(v).contains(ticketId)));
        assertTrue(info.toString(), info.contains(
                activity.getString(R.string.com_belsavik_justride_sdk_ticket_info_valid_to_header)));
        assertNull(activity.findViewById(R.id.barcodeImageView));

        // Clicking activates the ticket from the screen. The barcode then appears, the button
        // hides, and the SDK's details report the ACTIVE state.
        activateButton.performClick();
        await(activity, R.id.barcodeImageView, v -> ((ImageView) v).getDrawable() != null);
        assertEquals(View.GONE, activateButton.getVisibility());
        assertEquals(TicketState.ACTIVE.getBrokerName(),
                sdk.getTicketUseCases().getTicketDetails(ticketId).getResponse().getState());
    }

    @Test
    public void showsTheTicketUnavailableForATicketNotInTheWallet() throws Exception {
        final AppCompatActivity activity = open(SdkTestSupport.newSdk("screen-missing"), "no-such-ticket");

        // For an unknown id the error text is shown, and the info list is never added to the
        // layout.
        await(activity, R.id.universalTicketErrorTextView, View::isShown);
        assertNull(activity.findViewById(R.id.ticketInfoRecyclerView));
    }

    /**
     * @return the id of a live ticket, not yet activated, now in the SDK's wallet.
     */
    private static String ticketInWallet(final AndroidJustRideSdk sdk) throws Exception {
        // The ticket is 1250 in GBP, valid from an hour ago for 48 hours, with one activation of
        // 120 minutes.
        final String appId = sdk.getWalletUseCases().getWalletId().getResponse();
        final long now = System.currentTimeMillis();
        final String ticketId = SdkTestSupport.server()
                .addTicket(appId, "Day Return", "GBP", 1250, now - HOUR, now + 48 * HOUR, 1, 120);
        assertNull(sdk.getWalletUseCases().syncWallet().getError());
        return ticketId;
    }

    /**
     * setup drives the activity through create, start and resume; the configuration values are
     * passed through as given.
     */
    private static AppCompatActivity open(final AndroidJustRideSdk sdk, final String ticketId) {
        return Robolectric.buildActivity(UniversalTicketActivity.class,
                UniversalTicketActivity.getIntent(sdk, RuntimeEnvironment.getApplication(), ticketId,
                        new UniversalTicketScreenConfiguration(Color.BLUE, 8f, Color.BLACK, Color.WHITE, "{}")))
                .setup().get();
    }

    /**
     * Idles the main looper, letting background jobs finish, until the view with the id passes.
     */
    private static <V extends View> V await(final AppCompatActivity activity, final int id, final Predicate<View> shown)
            throws InterruptedException {
        // The view is looked up on each pass because it may not exist yet. The id's resource entry
        // name makes the failure message readable.
        awaitUntil(() -> activity.findViewById(id) != null && shown.test(activity.findViewById(id)),
                activity.getResources().getResourceEntryName(id));
        return activity.findViewById(id);
    }

    private static void awaitUntil(final BooleanSupplier condition, final String what) throws InterruptedException {
        // Gives up after 20 seconds. Each pass idles the main looper so posted callbacks run,
        // checks the condition, then sleeps 50 ms so background threads can progress.
        final long deadline = System.currentTimeMillis() + 20_000L;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // fail throws, so await never returns a view that failed its condition.
        fail(what + " never showed");
    }

    /**
     * Walks the tree depth-first: a TextView adds its text, a ViewGroup adds its children's texts
     * in child order, and other views add nothing. For a RecyclerView only the currently attached
     * rows are seen.
     */
    private static List<String> texts(final View view) {
        final List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
