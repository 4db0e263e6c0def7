package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.common.ResetError;
import com.belsavik.justride.sdk.exception.JustRideSdkException;
import com.belsavik.justride.sdk.exception.MissingSDKException;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.justride.sdk.models.authentication.DeviceAccount;
import com.belsavik.justride.sdk.models.data_migration.MigrationData;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;
import com.belsavik.justride.sdk.platform.events.LoginEvent;
import com.belsavik.justride.sdk.platform.events.LogoutEvent;
import com.belsavik.justride.sdk.platform.events.NotificationService;
import com.belsavik.justride.sdk.platform.events.Subscription;
import com.belsavik.justride.sdk.platform.events.WalletSyncEvent;
import com.belsavik.justride.sdk.platform.lifecycle.ForegroundDetector;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The jobs of AndroidJustRideSdk itself: lookup, environment info, reset, broker requests, the
 * refresh on foreground, the client data migration and the notification service.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private static final String TOKENS = "tokens";
    private static final String ETA = "{\"serviceName\":\"eta\"}";

    /**
     * Keeps only the given entitlements, with no country code and account-based ticketing off, so
     * a job whose entitlement is absent is refused: with only "retail-access" a reset fails but
     * broker requests pass, and with only "device-reset" the broker request itself is refused.
     */
    private static SdkConfiguration limited(final String environment, final String... entitlements) throws Exception {
        return SdkTestSupport.configurationBuilder(environment).setCountryCode(null)
                .setApiEntitlements(Arrays.asList(entitlements)).setAccountBasedTicketingEnabled(false).build();
    }

    /**
     * Calls the constructor directly so a test can choose the foreground flag and migration data,
     * which SdkTestSupport.newSdk always sets to false and null.
     */
    private static AndroidJustRideSdk sdk(final boolean foreground, final SdkConfiguration configuration,
            final MigrationData migrationData) {
        return new AndroidJustRideSdk(foreground, RuntimeEnvironment.getApplication(), configuration,
                new UiConfiguration(), migrationData);
    }

    /**
     * Read synchronously from local info, so this is null until a request has installed the
     * device.
     */
    private static String appId(final AndroidJustRideSdk sdk) {
        return sdk.getLocalEnvironmentInfo().getResponse().getAppId();
    }

    /**
     * Each pass idles the main looper so posted callbacks run, then sleeps 20 ms to let background
     * work progress; once the deadline passes, the final assertTrue fails the test instead of
     * letting it hang.
     */
    private static void await(final BooleanSupplier done) throws InterruptedException {
        final long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void getInstanceFindsTheLatestInstanceOfAnIdentifierOnly() throws Exception {
        final AndroidJustRideSdk first = SdkTestSupport.newSdk("instance");
        // The lookup key is the brand id and the environment joined by a hyphen, here "demo" and
        // "instance".
        assertSame(first, AndroidJustRideSdk.getInstance("demo-instance"));
        final AndroidJustRideSdk second = SdkTestSupport.newSdk("instance");
        // A second instance for the same key replaces the first, and a key that was never built
        // throws rather than returning null.
        assertSame(second, AndroidJustRideSdk.getInstance("demo-instance"));
        assertThrows(MissingSDKException.class, () -> AndroidJustRideSdk.getInstance("demo-never-built"));
    }

    @Test
    public void localEnvironmentInfoDescribesTheAppDeviceAndSdk() throws Exception {
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("info");
        final Application application = RuntimeEnvironment.getApplication();
        final LocalEnvironmentInfo info = sdk.getLocalEnvironmentInfo().getResponse();
        // Nothing has been sent to the server yet, so no app id has been issued.
        assertNull(info.getAppId());
        assertEquals("demo", info.getBrandId());
        // The build stage is the environment name given to the configuration.
        assertEquals("info", info.getBuildStage());
        assertEquals(application.getPackageName(), info.getClientId());
        assertEquals("8.0.2", info.getSdkVersion());
        final Locale locale = Locale.getDefault();
        assertEquals(locale.getLanguage() + "_" + locale.getCountry(), info.getLocale());
        assertEquals(TimeZone.getDefault().getID(), info.getDeviceTimeZone());
        // The user agent joins the package name and app version, the SDK token and the Android
        // release.
        assertEquals(application.getPackageName() + "/" + info.getAppVersion() + " JustRideSDK/8.0.2 Android/"
                + Build.VERSION.RELEASE, info.getUserAgent());
        assertNotNull(info.getDeviceId());

        // This request installs the device, so the asynchronous lookup below finds an app id the
        // server knows, while the device id stays what it was before installing.
        assertNull(sdk.executeBrokerRequest(TOKENS, "POST", ETA).getError());
        final Object[] later = new Object[1];
        // The callback fills one slot with either the response or the error; if an error arrives,
        // the cast below throws and fails the test.
        sdk.getLocalEnvironmentInfo(new UseCaseCallback<LocalEnvironmentInfo>() {
            @Override
            public void onResponse(final LocalEnvironmentInfo response) {
                later[0] = response;
            }

            @Override
            public void onError(final Error error) {
                later[0] = error;
            }
        });
        await(() -> later[0] != null);
        final LocalEnvironmentInfo installed = (LocalEnvironmentInfo) later[0];
        assertTrue(SdkTestSupport.server().getAppIds().contains(installed.getAppId()));
        assertEquals(info.getDeviceId(), installed.getDeviceId());
    }

    @Test
    public void resetDeviceDataMakesTheNextRequestInstallANewDevice() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final AndroidJustRideSdk withoutEntitlement = sdk(false, limited("reset", "retail-access"), null);
        assertNull(withoutEntitlement.executeBrokerRequest(TOKENS, "POST", ETA).getError());
        final String appId = appId(withoutEntitlement);
        // The refused reset leaves the installed device, and so its app id, untouched.
        final Error refused = withoutEntitlement.resetDeviceData().getError();
        assertEquals(ResetError.CODE_ENTITLEMENT_NOT_FOUND, refused.getCode());
        assertEquals(appId, appId(withoutEntitlement));

        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("reset");
        final int devices = server.getState().getDeviceCount();
        // After a reset the app id is null, and the next broker request installs a new device: the
        // server counts one more and the app id differs from the earlier one.
        assertNull(sdk.resetDeviceData().getError());
        assertNull(appId(sdk));
        assertNull(sdk.executeBrokerRequest(TOKENS, "POST", ETA).getError());
        assertNotEquals(appId, appId(sdk));
        assertEquals(devices + 1, server.getState().getDeviceCount());
    }

    @Test
    public void executeBrokerRequestGivesTheBrokersAnswerOrRefusesTheRequest() throws Exception {
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("broker");
        // The method name is accepted in lower case, and the broker's JSON answer is returned as a
        // string.
        final JSONObject token = new JSONObject(sdk.executeBrokerRequest(TOKENS, "post", ETA).getResponse());
        assertTrue(token.getJSONObject("body").has("token"));

        // The broker's own errors come back inside the answer.
        final String[] answer = new String[1];
        // An unknown path is not an SDK error: whichever callback runs, the slot ends up holding
        // the broker's JSON, whose first error has code 404.
        sdk.executeBrokerRequest("no/such/path", "POST", "", new UseCaseCallback<String>() {
            @Override
            public void onResponse(final String response) {
                answer[0] = response;
            }

            @Override
            public void onError(final Error error) {
                answer[0] = error.getRecursiveErrorDescription();
            }
        });
        await(() -> answer[0] != null);
        assertEquals(404, new JSONObject(answer[0]).getJSONArray("errors").getJSONObject(0).getInt("code"));

        // An unknown HTTP method and a body that is a JSON array rather than an object are both
        // refused before anything is sent.
        assertEquals(BrokerHttpUseCase.CODE_INVALID_REQUEST, sdk.executeBrokerRequest(TOKENS, "FETCH", ETA).getError().getCode());
        assertEquals(BrokerHttpUseCase.CODE_INVALID_REQUEST, sdk.executeBrokerRequest(TOKENS, "POST", "[1]").getError().getCode());
        // An SDK holding only "device-reset" lacks the retail-access entitlement that broker
        // requests need.
        assertEquals(BrokerHttpUseCase.CODE_RETAIL_ACCESS_ENTITLEMENT_REQUIRED,
                sdk(false, limited("broker", "device-reset"), null).executeBrokerRequest(TOKENS, "POST", ETA)
                        .getError().getCode());
    }

    @Test
    public void foregroundDetectionRefreshesTheWalletFromTheServer() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final AndroidJustRideSdk installer = SdkTestSupport.newSdk("foreground");
        // Installing the device first gives the server an app id to attach the ticket to; the
        // ticket is valid from a minute ago to a day ahead.
        assertNull(installer.executeBrokerRequest(TOKENS, "POST", ETA).getError());
        final long now = System.currentTimeMillis();
        final String ticketId = server.addTicket(appId(installer), "Day Rover", "GBP", 500, now - 60_000,
                now + 86_400_000, null, 60);

        // This second instance, for the same environment with the foreground flag set, is given no
        // ticket locally; it shows the ticket only once a refresh has fetched the wallet, so await
        // polls until the id appears.
        final AndroidJustRideSdk sdk = sdk(true, SdkTestSupport.configuration("foreground"), null);
        await(() -> ticketIds(sdk).contains(ticketId));
    }

    @Test
    public void foregroundDetectorTellsOnlyWhenTheAppComesToTheForeground() {
        final int[] count = new int[1];
        final Application application = RuntimeEnvironment.getApplication();
        application.registerActivityLifecycleCallbacks(new ForegroundDetector(() -> count[0]++));
        // Starting the first activity brings the app to the foreground and counts once.
        final ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, count[0]);
        final ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // While the second activity is still started, stopping the first keeps the app in the
        // foreground, so nothing is counted.
        first.pause().stop();
        assertEquals(1, count[0]);
        second.pause().stop();
        // Once both are stopped the app is in the background, and starting an activity again
        // counts a second time.
        second.start();
        assertEquals(2, count[0]);
    }

    @Test
    public void clientDataMigrationStoresTheDeviceAndValidTicketsOnce() throws Exception {
        final long now = System.currentTimeMillis();
        final JSONObject ticket = new JSONObject().put("id", "migrated-ticket").put("ownerId", "migrated-app").put("apiVersion", "3.0")
                .put("ticketRegulations", "none").put("productName", "Day Rover").put("fareType", "Adult")
                .put("state", "LIVE").put("purchasedTimestamp", now)
                .put("validityPeriod", new JSONObject().put("validFromTimestamp", now - 60_000)
                        .put("validToTimestamp", now + 86_400_000))
                .put("activationDetails", new JSONObject().put("activations", 0)
                        .put("activationDurationMinutes", 60))
                .put("payloads", new JSONArray().put(new JSONObject().put("payload", "TKT").put("encodingType", "STATIC")
                        .put("encodingFormat", "TEXT").put("symbology", "AZTEC").put("primary", true)));
        // A copy with a different id and apiVersion "3" instead of "3.0"; only the first ticket
        // survives migration, as the id check below shows.
        final JSONObject oldTicket = new JSONObject(ticket.toString()).put("id", "old-ticket").put("apiVersion", "3");
        final MigrationData data = new MigrationData(new DeviceAccount("migrated-app", "secret"), null, null,
                new JSONArray().put(ticket).put(oldTicket).toString(), null);

        // The builder hands the data on only behind the licence check, which refuses ours.
        assertThrows(JustRideSdkException.class, () -> AndroidJustRideSdk.builder()
                .application(RuntimeEnvironment.getApplication()).configuration(new ByteArrayInputStream(new byte[300]))
                .migrationData(data).build());
        // With only "retail-access", passing migration data makes construction throw, while the
        // full configuration accepts it and stores the device and the valid ticket.
        assertThrows(JustRideSdkException.class, () -> sdk(false, limited("migration", "retail-access"), data));
        final AndroidJustRideSdk sdk = sdk(false, SdkTestSupport.configuration("migration"), data);
        assertEquals("migrated-app", appId(sdk));
        assertEquals(Arrays.asList("migrated-ticket"), ticketIds(sdk));

        // A device already stored is never overwritten.
        final MigrationData other = new MigrationData(new DeviceAccount("other-app", "secret"), null, null, null, null);
        // Migrating a different device account onto one already stored throws, and the stored app
        // id stays "migrated-app".
        assertThrows(JustRideSdkException.class, () -> sdk(false, SdkTestSupport.configuration("migration"), other));
        assertEquals("migrated-app", appId(sdk));
    }

    @Test
    public void notificationServiceDeliversLoginLogoutAndWalletSyncEvents() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("events");
        final NotificationService notifications = sdk.getNotificationService();
        final List<LoginEvent> logins = new ArrayList<>();
        final List<LogoutEvent> logouts = new ArrayList<>();
        final List<WalletSyncEvent> walletSyncs = new ArrayList<>();
        notifications.subscribe(LoginEvent.class, logins::add);
        notifications.subscribe(LogoutEvent.class, logouts::add);
        // The wallet subscription is kept so that it can be cancelled later in the test.
        final Subscription walletSubscription = notifications.subscribe(WalletSyncEvent.class, walletSyncs::add);

        // The username is made unique because every test shares one server.
        final String username = "events-" + System.nanoTime() + "@example.com";
        server.addAccount(username, "Passw0rd!");
        assertNull(sdk.getAccountUseCases().accountLogin(username, "Passw0rd!", false).getError());
        // Events reach subscribers through the main looper, so it is idled before the lists are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(username, logins.get(0).getLoginStatus().getUserAccount().getUsername());

        // Counted before the call so that any earlier wallet sync events do not matter: one sync
        // adds exactly one event.
        final int syncs = walletSyncs.size();
        assertNull(sdk.getWalletUseCases().syncWallet().getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(syncs + 1, walletSyncs.size());

        assertNull(sdk.getAccountUseCases().accountLogout().getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logouts.get(0).getLoginStatus().isLoggedIn());

        // After cancelling, a further sync delivers nothing to this list.
        walletSubscription.cancel();
        final int delivered = walletSyncs.size();
        assertNull(sdk.getWalletUseCases().syncWallet().getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(delivered, walletSyncs.size());
    }

    private static List<String> ticketIds(final AndroidJustRideSdk sdk) {
        final List<String> ids = new ArrayList<>();
        final List<TicketSummary> tickets =
                sdk.getWalletUseCases().getAvailableTickets(AvailableTicketsSortOrder.RECENTLY_PURCHASED).getResponse();
        // A failed lookup gives a null response, which yields an empty list, so await keeps
        // polling instead of throwing.
        if (tickets != null) {
            for (final TicketSummary ticket : tickets) {
                ids.add(ticket.getTicketId());
            }
        }
        return ids;
    }
}
