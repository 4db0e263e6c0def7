package com.belsavik.justride.sdk;

import android.app.Application;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.ui.SecureTextView;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.standin.StandInServer;

import java.util.Arrays;
import java.util.Base64;

/**
 * Starts the server stand-in and builds SDK instances that talk to it. The configuration is made
 * here, behind the licence check, and handed to the SDK's package-private constructor.
 */
public final class SdkTestSupport {

    static final String BRAND_ID = "demo";

    /**
     * Set once by server() and never cleared, so every caller sees the same instance.
     */
    private static StandInServer server;

    private SdkTestSupport() {
    }

    /**
     * Synchronized so that concurrent first calls cannot start two servers.
     */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
            server.trustInThisProcess();
        }
        return server;
    }

    /**
     * Seeds a brand with four stations, Central, Harbour, University and Airport (ids 1 to 4), and
     * a single journey from Central to each other one, "SINGLE-1-" and its id, at 250, 320 and 550.
     */
    static void addStationsAndSingles(final String brandId) throws Exception {
        final String[] names = {"Central", "Harbour", "University", "Airport"};
        final int[] prices = {0, 250, 320, 550};
        for (int stationId = 1; stationId <= names.length; stationId++) {
            // The fourth argument is the larger of 1 and the station id minus one: "1" for
            // stations 1 and 2, "2" for station 3 and "3" for station 4.
            server().addStation(brandId, stationId, names[stationId - 1], String.valueOf(Math.max(1, stationId - 1)));
            // Central, station 1, gets no product, so prices[0] is never used; station 3 gives
            // "SINGLE-1-3", "Single Central to University", priced 320.
            if (stationId > 1) {
                server().addProduct(brandId, "SINGLE-1-" + stationId, "Single Central to " + names[stationId - 1],
                        null, "GBP", prices[stationId - 1], 1, stationId);
            }
        }
    }

    /**
     * @return the test configuration, still open for a test to change what it needs.
     */
    static SdkConfiguration.Builder configurationBuilder(final String environment) throws Exception {
        // The network key is Base64-encoded from the server's raw bytes.
        return new SdkConfiguration.Builder()
                .setBrandId(BRAND_ID)
                .setBrandName("Demo Transit")
                .setEnvironment(environment)
                .setHostname(server().getHostname())
                .setTimeZone("Europe/London")
                .setCountryCode("GB")
                .setNetworkKey(Base64.getEncoder().encodeToString(server().getNetworkKey()))
                .setApiEntitlements(Arrays.asList("all", "account-based-ticketing"))
                .setPurchaseModes(Arrays.asList("sdk"))
                .setAccountBasedTicketingEnabled(true);
    }

    static SdkConfiguration configuration(final String environment) throws Exception {
        return configurationBuilder(environment).build();
    }

    /**
     * @return an SDK on a fresh device, talking to the stand-in.
     */
    public static AndroidJustRideSdk newSdk(final String environment) throws Exception {
        return newSdk(configuration(environment));
    }

    /**
     * @return an SDK on a fresh device with the configuration.
     */
    static AndroidJustRideSdk newSdk(final SdkConfiguration configuration) {
        final Application application = RuntimeEnvironment.getApplication();
        // The foreground flag is false, so no refresh starts on construction, and migration data
        // is null.
        return new AndroidJustRideSdk(false, application, configuration, new UiConfiguration(), null);
    }

    /**
     * @return a secure text view set up for the id, with the text typed into it.
     */
    static SecureTextView typeInto(final AndroidJustRideSdk sdk, final String id, final SecureTextView.Type type,
            final String text) {
        final SecureTextView view = new SecureTextView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.JustRideSDKTheme), null);
        // The id ties the typed text to one request: StoredValueTest passes a top-up request id,
        // and a payment for that id then finds the card number or security code.
        view.setUp(sdk, id, type);
        view.setText(text);
        return view;
    }
}
