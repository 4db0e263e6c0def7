package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.models.authentication.DeviceAccount;
import com.belsavik.justride.sdk.models.data_migration.MigrationData;
import com.belsavik.justride.sdk.platform.events.SessionExpiredEvent;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Device authentication through the broker, and broker errors.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * @return the claims of the service token the broker gives this device's session.
     */
    private static JSONObject serviceTokenClaims(final AndroidJustRideSdk sdk) throws Exception {
        final UseCaseResult<String> result = sdk.executeBrokerRequest("tokens", "POST", "{\"serviceName\":\"eta\"}");
        assertNull(result.getError());
        final String token = new JSONObject(result.getResponse()).getJSONObject("body").getString("token");
        return new JSONObject(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8));
    }

    @Test
    public void deviceInstallsOnceKeepsItsTokenAndLogsInAgainWithoutIt() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("network");
        final int devices = server.getState().getDeviceCount();

        final String appId = serviceTokenClaims(sdk).getString("appId");
        assertEquals(devices + 1, server.getState().getDeviceCount());
        assertTrue(server.getAppIds().contains(appId));
        assertEquals(appId, sdk.getLocalEnvironmentInfo().getResponse().getAppId());

        // The session the account logged in on is the one later requests still use.
        final String username = "device-" + appId + "@example.com";
        server.addAccount(username, "Passw0rd!");
        assertNull(sdk.getAccountUseCases().accountLogin(username, "Passw0rd!", false).getError());
        final JSONObject loggedIn = serviceTokenClaims(sdk);
        assertTrue(loggedIn.has("accountId"));

        // Logging out deletes the token: the device logs in again with its stored app id.
        assertNull(sdk.getAccountUseCases().accountLogout().getError());
        final JSONObject loggedOut = serviceTokenClaims(sdk);
        assertEquals(appId, loggedOut.getString("appId"));
        assertFalse(loggedOut.has("accountId"));
        assertEquals(devices + 1, server.getState().getDeviceCount());
    }

    @Test
    public void serviceTokenIsFetchedAgainWhenTheAccountChanges() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("eta-token");
        final String first = "first-" + System.nanoTime() + "@example.com";
        final String second = "second-" + System.nanoTime() + "@example.com";
        server.addAccount(first, "Passw0rd!");
        server.addAccount(second, "Passw0rd!");
        server.setStoredValueBalance(first, "GBP", 100);
        server.setStoredValueBalance(second, "GBP", 200);

        assertNull(sdk.getAccountUseCases().accountLogin(first, "Passw0rd!", false).getError());
        assertEquals(100, sdk.getStoredValueUseCases().getStoredValueInfo().getResponse().getBalance().getAmount());
        assertNull(sdk.getAccountUseCases().accountLogout().getError());
        assertNull(sdk.getAccountUseCases().accountLogin(second, "Passw0rd!", false).getError());
        assertEquals(200, sdk.getStoredValueUseCases().getStoredValueInfo().getResponse().getBalance().getAmount());
    }

    @Test
    public void brokerErrorsReachTheCallerAsTheMappedErrors() throws Exception {
        SdkTestSupport.server();
        // A client app hands over a session and credentials that the broker does not know.
        final MigrationData data = new MigrationData(new DeviceAccount("unknown-app", "wrong"),
                new UserAccount("someone@example.com", "account-1", "someone@example.com"),
                new AuthenticationToken("stale-session", System.currentTimeMillis() + 3_600_000), null, null);
        final AndroidJustRideSdk sdk = new AndroidJustRideSdk(false, RuntimeEnvironment.getApplication(),
                SdkTestSupport.configuration("unknown-device"), new UiConfiguration(), data);
        final List<SessionExpiredEvent> expired = new ArrayList<>();
        sdk.getNotificationService().subscribe(SessionExpiredEvent.class, expired::add);
        assertTrue(sdk.getAccountUseCases().getLoginStatus().getResponse().isLoggedIn());

        // "Session expired" in an answer, here to a product lookup, which needs a session too, logs
        // the user out.
        final String answer = sdk.executeBrokerRequest("product/lookup", "POST", "{}").getResponse();
        assertEquals(102, new JSONObject(answer).getJSONArray("errors").getJSONObject(0).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, expired.size());
        assertFalse(sdk.getAccountUseCases().getLoginStatus().getResponse().isLoggedIn());

        // Without a session the device logs in, and the broker refuses its credentials.
        final Error error = sdk.executeBrokerRequest("tokens", "POST", "{}").getError();
        assertEquals(BrokerHttpUseCase.DOMAIN_BROKER_HTTP, error.getDomain());
        assertEquals(Error.CODE_UNDERLYING_NETWORK_ERROR, error.getCode());
        assertEquals("UserServiceError", error.getUnderlyingError().getDomain());
        assertEquals(Integer.valueOf(100), error.getUnderlyingError().getCode());
    }
}
