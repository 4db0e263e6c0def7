/*
 * Robolectric tests that call RNJustRideModule the way a React Native host would, passing a
 * configuration string and a promise, and check what each promise settles with. init is refused by
 * the licence check, so sdkBehindTheLicenceCheck puts an SDK into the module's private instance
 * map by reflection, under CONFIGURATION. Every later module call that passes that key reaches
 * that same SDK. RecordingPromise records a resolve or a reject, and its await pumps the main
 * looper until one of them lands. The tests cover the refusal, a login, sync, ticket list and
 * logout against the SdkTestSupport server, the rejection codes, and the intent that opens the
 * universal ticket screen.
 */
package com.velrelia.react.justride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.SdkTestSupport;
import com.belsavik.justride.sdk.error.account.AccountError;
import com.belsavik.justride.sdk.exception.JustRideSdkException;
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketActivity;
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketScreenConfiguration;
import com.belsavik.justride.standin.StandInServer;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The React Native module's methods as a React Native host calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class RNJustRideModuleTest {

    /**
     * Used only as a map key: sdkBehindTheLicenceCheck registers each test's SDK under it, and
     * every module call that should reach that SDK passes the same string.
     */
    private static final String CONFIGURATION = "c2RrLXVuZGVyLXRlc3Q=";

    /**
     * JUnit makes a new test-class instance for each test method, so each test gets a fresh module
     * whose instance map starts empty.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final RNJustRideModule module = new RNJustRideModule(new ReactApplicationContext(application));

    @Test
    public void initIsRefusedByTheLicenceCheck() {
        // A configuration made here: its last 256 bytes, where the maker's signature goes, are not one.
        final String configuration = Base64.getEncoder().encodeToString(
                Arrays.copyOf("{\"brandId\":\"demo\"}".getBytes(StandardCharsets.UTF_8), 300));

        // init fails by throwing rather than through a promise. Because it stored nothing,
        // syncWallet with the same configuration finds no instance and also throws instead of
        // rejecting.
        assertThrows(JustRideSdkException.class, () -> module.init(array(configuration)));
        assertThrows(IllegalArgumentException.class, () -> module.syncWallet(configuration, new RecordingPromise()));
    }

    @Test
    public void logsInSyncsListsAndLogsOut() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final AndroidJustRideSdk sdk = sdkBehindTheLicenceCheck("rn");
        server.addAccount("rn@example.com", "Secret123");
        // The ticket is valid from now for 86,400,000 ms, which is 24 hours, at a price of 450 in
        // GBP.
        final String ticketId = server.addAccountTicket("rn@example.com", "Single", "GBP", 450,
                System.currentTimeMillis(), System.currentTimeMillis() + 86_400_000L, 1, 60);

        final RecordingPromise login = new RecordingPromise();
        // The token comes from the server for the account just added, so the login should succeed.
        module.loginWithExternalToken(CONFIGURATION, server.issueExternalToken("rn@example.com"), false, login);
        final WritableNativeMap loginResponse = (WritableNativeMap) login.await();
        assertEquals("SUCCESS", loginResponse.getString("loginResult"));
        assertEquals("rn@example.com", ((WritableNativeMap) loginResponse.get("userAccount")).getString("username"));

        final RecordingPromise sync = new RecordingPromise();
        module.syncWallet(CONFIGURATION, sync);
        // The sync reports the one ticket added above under "inactive".
        assertEquals(1, ((WritableNativeMap) sync.await()).get("inactive"));

        final RecordingPromise tickets = new RecordingPromise();
        module.getAvailableTickets(CONFIGURATION, tickets);
        // Exactly one summary is expected, and it must carry the id, product name and amount given
        // to addAccountTicket.
        final List<Object> summaries = ((WritableNativeArray) tickets.await()).toArrayList();
        assertEquals(1, summaries.size());
        final WritableNativeMap summary = (WritableNativeMap) summaries.get(0);
        assertEquals(ticketId, summary.getString("ticketId"));
        assertEquals("Single", summary.getString("productName"));
        assertEquals(450, ((WritableNativeMap) summary.get("price")).get("amount"));

        final RecordingPromise logout = new RecordingPromise();
        // logout takes its configuration as the only element of an array, unlike the string-keyed
        // calls above.
        module.logout(array(CONFIGURATION), logout);
        assertEquals(true, logout.await());
        // The SDK is asked directly, which shows the module logged out the very instance placed in
        // its map.
        assertEquals(false, sdk.getAccountUseCases().getLoginStatus().getResponse().isLoggedIn());
    }

    @Test
    public void rejectsWhatTheSdkRefuses() throws Exception {
        final AndroidJustRideSdk sdk = sdkBehindTheLicenceCheck("rn-refused");
        final String badToken = "not-a-token-the-server-issued";

        final RecordingPromise login = new RecordingPromise();
        module.loginWithExternalToken(CONFIGURATION, badToken, false, login);
        // await returns the resolved value, which stays null when the promise is rejected; the
        // next line checks that.
        login.await();
        assertNull(login.resolved);
        // The expected code comes from making the same call on the SDK itself, so the test follows
        // whatever error the SDK gives instead of hard-coding one. The module rejects with that
        // code's toString.
        assertEquals(sdk.getAccountUseCases().loginWithExternalToken(badToken, false).getError().getCode().toString(),
                login.rejectedCode);

        final RecordingPromise logout = new RecordingPromise();
        module.logout(array(CONFIGURATION), logout);
        logout.await();
        // With no one logged in, logout is rejected with CODE_NOT_LOGGED_IN rather than resolving
        // false.
        assertEquals(AccountError.CODE_NOT_LOGGED_IN.toString(), logout.rejectedCode);
        assertThrows(IllegalArgumentException.class,
                () -> module.getAvailableTickets("never-initialised", new RecordingPromise()));
    }

    @Test
    public void opensTheUniversalTicketScreen() throws Exception {
        final AndroidJustRideSdk sdk = sdkBehindTheLicenceCheck("rn-screen");
        final WritableNativeMap options = new WritableNativeMap();
        options.putString("buttonColor", "#FF0000");
        options.putDouble("buttonRadius", 6.5);
        // An unparseable colour is expected to come through as 0, the same as the tint colour,
        // which is not given at all.
        options.putString("backgroundColor", "not a colour");

        module.openUniversalTicketScreen(CONFIGURATION, "ticket-1", options);

        final Intent intent = shadowOf(application).getNextStartedActivity();
        // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context that is not
        // an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The screen's own intent names the extras; the module's must carry the same.
        final Intent expected = UniversalTicketActivity.getIntent(sdk, application, "ticket-1",
                new UniversalTicketScreenConfiguration(Color.RED, 6.5f, 0, 0, "{}"));
        // filterEquals ignores extras, so the loop below compares them key by key.
        assertTrue(expected.filterEquals(intent));
        // Only the expected keys are checked. The configuration extra is compared through its
        // getters: #FF0000 must become Color.RED, and the double 6.5 must become 6.5f.
        for (final String key : expected.getExtras().keySet()) {
            final Object value = intent.getExtras().get(key);
            if (value instanceof UniversalTicketScreenConfiguration) {
                final UniversalTicketScreenConfiguration configuration = (UniversalTicketScreenConfiguration) value;
                assertEquals(Color.RED, configuration.getButtonColour());
                assertEquals(6.5f, configuration.getButtonRadius(), 0f);
                assertEquals(0, configuration.getBackgroundColour());
                assertEquals(0, configuration.getTintColour());
                assertEquals("{}", configuration.getCustomJSONDetails());
            } else {
                // The key is the assertion message, so a failure names the extra that differs.
                assertEquals(key, expected.getExtras().get(key), value);
            }
        }
    }

    /**
     * init() is refused by the licence check, so an instance can only get into the module through
     * its own state: this puts one made behind the licence check (SdkTestSupport.newSdk, through the
     * SDK's package-private constructor) under a key of the module's private map, by reflection.
     */
    @SuppressWarnings("unchecked")
    private AndroidJustRideSdk sdkBehindTheLicenceCheck(final String environment) throws Exception {
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk(environment);
        // The name must match the module's private field. If that field is renamed, every test
        // using this helper fails here with NoSuchFieldException.
        final Field instances = RNJustRideModule.class.getDeclaredField("justRideSdkInstances");
        instances.setAccessible(true);
        ((Map<String, AndroidJustRideSdk>) instances.get(module)).put(CONFIGURATION, sdk);
        return sdk;
    }

    /**
     * Builds the one-element React array that init and logout take their configuration in.
     */
    private static WritableNativeArray array(final String value) {
        final WritableNativeArray array = new WritableNativeArray();
        array.pushString(value);
        return array;
    }

    private static void idle() {
        // Runs every task queued on the main looper so far; SDK callbacks are delivered there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final class RecordingPromise implements Promise {

        /**
         * Stays null when the promise is rejected, so callers tell a rejection apart by
         * rejectedCode.
         */
        private Object resolved;
        private String rejectedCode;
        /**
         * Set by either resolve or reject; await polls on it alone.
         */
        private boolean settled;

        @Override
        public void resolve(final Object value) {
            resolved = value;
            settled = true;
        }

        @Override
        public void reject(final String code, final String message) {
            rejectedCode = code;
            settled = true;
        }

        /**
         * Idles the main looper, where callbacks land, until the promise is settled.
         *
         * @return the value it was resolved with.
         */
        Object await() throws InterruptedException {
            // Polls for up to 20 seconds, idling the looper and then sleeping 20 ms on each pass.
            // A promise that never settles fails the assertion below instead of hanging the test.
            final long deadline = System.currentTimeMillis() + 20_000L;
            while (!settled && System.currentTimeMillis() < deadline) {
                idle();
                Thread.sleep(20);
            }
            assertTrue("promise never settled", settled);
            return resolved;
        }
    }
}
