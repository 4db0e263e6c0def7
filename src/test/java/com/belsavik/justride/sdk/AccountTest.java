/*
 * Exercises AccountUseCases against the test server. Each test seeds accounts, restrictions or
 * history events on SdkTestSupport.server() and builds a fresh SDK. It then checks the returned
 * objects and the error domain and code of every refusal. Most calls use the synchronous form that
 * returns a UseCaseResult. One test uses the callback form and pumps the main looper until the
 * error arrives. The history test also calls the server's HTTP endpoint directly to show that it
 * checks bearer tokens.
 */
package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.justride.sdk.models.account.EntitlementStatus;
import com.belsavik.justride.sdk.models.account.EntitlementSummary;
import com.belsavik.justride.sdk.models.account.LoginResponse;
import com.belsavik.justride.sdk.models.account.LoginResult;
import com.belsavik.justride.sdk.models.account.ProductRestriction;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The account use cases through the SDK's public API, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PASSWORD = "secret123";

    private static String newEmail() {
        // The UUID makes each address unique; the fixed six-character prefix rider- is what the
        // entitlement test skips when deriving a proof id.
        return "rider-" + UUID.randomUUID() + "@example.com";
    }

    private static void assertError(final UseCaseResult<?> result, final String domain, final int code) {
        // Checks hasFailed first and prints any response, so a call that wrongly succeeded fails
        // with its result instead of a NullPointerException on getError.
        assertTrue("expected an error, got " + result.getResponse(), result.hasFailed());
        assertEquals(result.getError().getRecursiveErrorDescription(), domain, result.getError().getDomain());
        // The cast unboxes the Integer code, so the numeric overload of assertEquals compares the
        // values.
        assertEquals(result.getError().getRecursiveErrorDescription(), code, (int) result.getError().getCode());
    }

    private static ProductRestriction restriction(final List<ProductRestriction> restrictions, final String name) {
        // Linear search by name; a missing restriction throws an AssertionError naming it, so the
        // test fails at the lookup.
        for (final ProductRestriction restriction : restrictions) {
            if (restriction.getName().equals(name)) {
                return restriction;
            }
        }
        throw new AssertionError("No restriction " + name);
    }

    /**
     * Seeds the brand's product restrictions that the entitlement tests use.
     */
    private static void addProductRestrictions() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        // Three restrictions under BRAND_ID: STUDENT and STAFF last 365 days, COMMUTER 30. The
        // tests rely on STUDENT requiring proof, on STAFF being refused with 101 and on COMMUTER
        // being granted once without proof.
        server.addProductRestriction(SdkTestSupport.BRAND_ID, "STUDENT", "Student", "Reduced fares for students.",
                365, true, true, false);
        server.addProductRestriction(SdkTestSupport.BRAND_ID, "COMMUTER", "Commuter", "Reduced fares for commuters.",
                30, false, true, false);
        server.addProductRestriction(SdkTestSupport.BRAND_ID, "STAFF", "Staff", "Free travel for staff.",
                365, true, false, false);
    }

    @Test
    public void createdAccountIsLoggedInChangesPasswordLogsOutAndLogsBackIn() throws Exception {
        final AccountUseCases account = SdkTestSupport.newSdk("test").getAccountUseCases();
        final String email = newEmail();

        // Creating an account also logs it in, so the login status holds the same UserAccount
        // straight away.
        final UserAccount created = account.createAccount(email, PASSWORD).getResponse();
        assertEquals(email, created.getUsername());
        assertEquals(created, account.getLoginStatus().getResponse().getUserAccount());

        assertNull(account.changeAccountPassword(PASSWORD, "newSecret456").getError());
        // After the change the old password no longer matches, giving 103; a weak new password is
        // refused with 102 even when the current one is right.
        assertError(account.changeAccountPassword(PASSWORD, "otherSecret789"), "account", 103);
        assertError(account.changeAccountPassword("newSecret456", "weak"), "account", 102);

        assertNull(account.accountLogout().getError());
        assertFalse(account.getLoginStatus().getResponse().isLoggedIn());
        // Logging out twice, or changing the password while logged out, gives account error 100.
        assertError(account.accountLogout(), "account", 100);
        assertError(account.changeAccountPassword("newSecret456", "x"), "account", 100);

        // Logging back in with the changed password returns an account equal to the one created.
        final LoginResponse login = account.accountLogin(email, "newSecret456", false).getResponse();
        assertEquals(LoginResult.SUCCESS, login.getLoginResult());
        assertEquals(created, login.getUserAccount());
        assertEquals(created, account.getLoginStatus().getResponse().getUserAccount());
    }

    @Test
    public void createAccountMapsTheServersRefusals() throws Exception {
        final AccountUseCases account = SdkTestSupport.newSdk("test").getAccountUseCases();
        final String email = newEmail();
        SdkTestSupport.server().addAccount(email, PASSWORD);

        // A malformed address gives 104, a weak password 102 and an already registered address
        // 105; none of them logs anyone in.
        assertError(account.createAccount("not-an-email", PASSWORD), "account", 104);
        assertError(account.createAccount(newEmail(), "weak"), "account", 102);
        assertError(account.createAccount(email, PASSWORD), "account", 105);
        assertFalse(account.getLoginStatus().getResponse().isLoggedIn());
    }

    @Test
    public void resetAccountPasswordAsksTheServerForTheAddress() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final String email = newEmail();
        server.addAccount(email, PASSWORD);

        assertNull(SdkTestSupport.newSdk("test").getAccountUseCases().resetAccountPassword(email).getError());
        // A count of one shows that the call reached the server exactly once for that address.
        assertEquals(1, server.getPasswordResetRequestCount(email));
    }

    @Test
    public void anotherUserAlreadyLoggedInBlocksLoginAndCreation() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final String first = newEmail();
        final String second = newEmail();
        server.addAccount(first, PASSWORD);
        server.addAccount(second, PASSWORD);
        final AccountUseCases account = SdkTestSupport.newSdk("test").getAccountUseCases();

        assertEquals(LoginResult.SUCCESS, account.accountLogin(first, PASSWORD, false).getResponse().getLoginResult());
        // While the first user is logged in, both login paths refuse a second user with
        // account.login 102, and account creation is refused with account 101.
        assertError(account.accountLogin(second, PASSWORD, false), "account.login", 102);
        assertError(account.loginWithExternalToken(server.issueExternalToken(second), false), "account.login", 102);
        assertError(account.createAccount(newEmail(), PASSWORD), "account", 101);
        assertEquals(first, account.getLoginStatus().getResponse().getUserAccount().getUsername());
        // The same user may log in again.
        assertEquals(LoginResult.SUCCESS, account.accountLogin(first, PASSWORD, false).getResponse().getLoginResult());
    }

    @Test
    public void accountOfAnotherDeviceHandsBackSwitchInformationAndMovesOnlyWithDeviceChange() throws Exception {
        final String email = newEmail();
        SdkTestSupport.server().addAccount(email, PASSWORD);
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("test");
        final AccountUseCases account = sdk.getAccountUseCases();
        assertEquals(LoginResult.SUCCESS, account.accountLogin(email, PASSWORD, false).getResponse().getLoginResult());
        // The device forgets its identity and installs itself anew: another device.
        assertNull(sdk.resetDeviceData().getError());

        final LoginResponse refused = account.accountLogin(email, PASSWORD, false).getResponse();
        assertEquals(LoginResult.FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE, refused.getLoginResult());
        final DeviceSwitchInformation switchInformation = refused.getDeviceSwitchInformation();
        // The refusal carries switch details: 2 changes left, the next one available in 0 days,
        // and a name for the device that holds the account.
        assertEquals(2, switchInformation.getRemainingChanges());
        assertEquals(0, switchInformation.getNextChangeAvailableInDays());
        assertTrue(switchInformation.getAssignedDeviceName() != null);
        assertFalse(account.getLoginStatus().getResponse().isLoggedIn());

        // Passing true as the last argument lets the login move the account to this device; the
        // successful response then has no switch information.
        final LoginResponse moved = account.accountLogin(email, PASSWORD, true).getResponse();
        assertEquals(LoginResult.SUCCESS, moved.getLoginResult());
        assertNull(moved.getDeviceSwitchInformation());
        assertEquals(email, account.getLoginStatus().getResponse().getUserAccount().getUsername());
        // A follow-up call that needs a login succeeds, so the session is usable after the move.
        assertNull(account.getAccountEntitlements().getError());
    }

    @Test
    public void wrongPasswordUnknownAccountAndBlockedReachTheCallerAsLoginErrors() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final String email = newEmail();
        final String blocked = newEmail();
        server.addAccount(email, PASSWORD);
        server.addAccount(blocked, PASSWORD);
        server.setAccountBlocked(blocked, true);
        final AccountUseCases account = SdkTestSupport.newSdk("test").getAccountUseCases();

        // A one-element array serves as a holder the anonymous callback can write to, since
        // captured locals must be effectively final.
        final Error[] delivered = new Error[1];
        account.accountLogin(email, "wrong-password1", false, new UseCaseCallback<LoginResponse>() {
            @Override
            public void onResponse(final LoginResponse response) {
                throw new AssertionError("logged in with a wrong password");
            }

            @Override
            public void onError(final Error error) {
                delivered[0] = error;
            }
        });
        // The callback arrives asynchronously. Each pass runs the main-looper tasks and sleeps 10
        // ms, giving up after 1000 passes, about ten seconds. If no error arrived, delivered[0]
        // stays null and the next line throws.
        for (int i = 0; i < 1000 && delivered[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("account.login", delivered[0].getDomain());
        // A wrong password gives 105, the same code as an unknown account below.
        assertEquals(105, (int) delivered[0].getCode());

        // A blocked account gives 106, and an external token for an address with no account 135. A
        // token issued with a time one minute in the past gives 131, and a string that is not a
        // token 137.
        assertError(account.accountLogin(newEmail(), PASSWORD, false), "account.login", 105);
        assertError(account.accountLogin(blocked, PASSWORD, false), "account.login", 106);
        assertError(account.loginWithExternalToken(server.issueExternalToken(newEmail()), false), "account.login", 135);
        assertError(account.loginWithExternalToken(server.issueExternalToken(email, System.currentTimeMillis() - 60000),
                false), "account.login", 131);
        assertError(account.loginWithExternalToken("not-a-token", false), "account.login", 137);
        assertFalse(account.getLoginStatus().getResponse().isLoggedIn());
    }

    @Test
    public void loginWithExternalTokenLogsInTheTokensUser() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final String email = newEmail();
        final String accountId = server.addAccount(email, PASSWORD);
        final AccountUseCases account = SdkTestSupport.newSdk("test").getAccountUseCases();

        final LoginResponse login = account.loginWithExternalToken(server.issueExternalToken(email), false).getResponse();
        assertEquals(LoginResult.SUCCESS, login.getLoginResult());
        // The token's user is matched to the account id that addAccount returned, and the session
        // then works for entitlements.
        assertEquals(accountId, login.getUserAccount().getAccountId());
        assertEquals(login.getUserAccount(), account.getLoginStatus().getResponse().getUserAccount());
        assertNull(account.getAccountEntitlements().getError());
    }

    @Test
    public void entitlementIsCreatedUpdatedAndCancelledAsTheServerRecordsIt() throws Exception {
        final String email = newEmail();
        SdkTestSupport.server().addAccount(email, PASSWORD);
        addProductRestrictions();
        final AccountUseCases account = SdkTestSupport.newSdk("test").getAccountUseCases();
        // Entitlements need a login, so before it the call fails with account 100.
        assertError(account.getAccountEntitlements(), "account", 100);
        // The login result is not checked; if it did not succeed, later assertions fail.
        account.accountLogin(email, PASSWORD, false);

        final List<ProductRestriction> restrictions = account.getAvailableProductRestrictions().getResponse();
        // Expects exactly the three restrictions seeded above.
        assertEquals(3, restrictions.size());
        final ProductRestriction student = restriction(restrictions, "STUDENT");
        assertTrue(student.isProofRequired());
        assertEquals(365, (int) student.getEntitlementDurationDays());

        // Skips the rider- prefix and keeps the next 12 characters, the first 12 of the UUID. The
        // proof is P- plus those, 14 characters in all, and differs between runs.
        final String proof = "P-" + email.substring(6, 18);
        final EntitlementSummary created = account.createEntitlement(student, proof).getResponse();
        assertEquals(EntitlementStatus.ACTIVE, created.getStatus());
        assertEquals(proof, created.getProofId());
        // The fresh account has only this entitlement, so it is at index 0.
        assertEquals(created, account.getAccountEntitlements().getResponse().get(0));

        final EntitlementSummary updated = account.updateEntitlement(created, proof + "X").getResponse();
        assertEquals(proof + "X", updated.getProofId());
        // Updating changes the proof id but keeps the entitlement id, so it edits the entitlement
        // rather than adding one.
        assertEquals(created.getEntitlementId(), updated.getEntitlementId());
        assertEquals(updated, account.getAccountEntitlements().getResponse().get(0));

        final EntitlementSummary cancelled = account.cancelEntitlement(updated).getResponse();
        assertEquals(EntitlementStatus.CANCELLED, cancelled.getStatus());
        // A cancelled entitlement is disabled but still listed, as the single read-back entry
        // shows.
        assertFalse(cancelled.isEnabled());
        final List<EntitlementSummary> readBack = account.getAccountEntitlements().getResponse();
        assertEquals(1, readBack.size());
        assertEquals(cancelled, readBack.get(0));

        // With no one logged in, the account is the cause and not the restriction.
        account.accountLogout();
        assertError(account.updateEntitlement(cancelled, proof), "account", 100);
        assertError(account.cancelEntitlement(cancelled), "account", 100);
    }

    @Test
    public void entitlementRulesAreCheckedLocallyAndMappedFromTheServer() throws Exception {
        final String email = newEmail();
        SdkTestSupport.server().addAccount(email, PASSWORD);
        addProductRestrictions();
        final AccountUseCases account = SdkTestSupport.newSdk("test").getAccountUseCases();
        final List<ProductRestriction> restrictions = account.getAvailableProductRestrictions().getResponse();
        final ProductRestriction commuter = restriction(restrictions, "COMMUTER");
        // Before login even a valid restriction fails with account 100, so the login check comes
        // before the restriction rules.
        assertError(account.createEntitlement(commuter, null), "account", 100);
        account.accountLogin(email, PASSWORD, false);

        // Once logged in, the productRestrictions domain takes over: a null restriction gives 100,
        // STAFF 101, STUDENT without proof 102 and the proof bad! 105.
        assertError(account.createEntitlement(null, null), "account.productRestrictions", 100);
        assertError(account.createEntitlement(restriction(restrictions, "STAFF"), "STAFF-1234"),
                "account.productRestrictions", 101);
        assertError(account.createEntitlement(restriction(restrictions, "STUDENT"), null),
                "account.productRestrictions", 102);
        assertError(account.createEntitlement(restriction(restrictions, "STUDENT"), "bad!"),
                "account.productRestrictions", 105);
        assertEquals(EntitlementStatus.ACTIVE, account.createEntitlement(commuter, null).getResponse().getStatus());
        // A second COMMUTER entitlement is refused with 104, and the count below shows that only
        // the first was kept.
        assertError(account.createEntitlement(commuter, null), "account.productRestrictions", 104);
        assertEquals(1, account.getAccountEntitlements().getResponse().size());
    }

    @Test
    public void accountHistoryGivesTheLoggedInUsersEventsNewestFirstInPages() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        final String email = newEmail();
        final String accountId = server.addAccount(email, PASSWORD);
        // Three events with times 1000, 3000 and 2000. The trip event carries its time as
        // tripStart and the others as serverTimestamp, and the returned timestamp values match
        // these.
        server.addAccountHistoryEvent(email, "abt.trip_events", "{\"tripStart\": 1000, \"fare\": 250}");
        server.addAccountHistoryEvent(email, "sva.top_ups", "{\"serverTimestamp\": 3000, \"amount\": 500}");
        server.addAccountHistoryEvent(email, "other.events", "{\"serverTimestamp\": 2000}");
        final AccountUseCases account = SdkTestSupport.newSdk("test").getAccountUseCases();
        assertError(account.getAccountHistory(10, null, null, null), "account", 100);
        account.accountLogin(email, PASSWORD, false);
        // Page size 0 gives 106 and 1001 gives 107; the login check above, with 100, runs before
        // any size check.
        assertError(account.getAccountHistory(0, null, null, null), "account", 106);
        assertError(account.getAccountHistory(1001, null, null, null), "account", 107);

        final JSONObject firstPage = new JSONObject(account.getAccountHistory(2, null, null, null).getResponse());
        final JSONArray events = firstPage.getJSONArray("events");
        // Newest first, the top-up at 3000 leads. The other.events entry at 2000 appears on
        // neither page, so this page of size 2 returns one event.
        assertEquals(1, events.length());
        assertEquals("sva.top_ups", events.getJSONObject(0).getString("type"));
        assertEquals(3000, events.getJSONObject(0).getLong("timestamp"));

        // Passing nextPageId fetches the remaining trip at 1000, and the missing nextPageId on
        // that page marks the end.
        final JSONObject lastPage = new JSONObject(
                account.getAccountHistory(2, firstPage.getString("nextPageId"), null, null).getResponse());
        assertEquals(1000, lastPage.getJSONArray("events").getJSONObject(0).getLong("timestamp"));
        assertFalse(lastPage.has("nextPageId"));

        // A range from 500 to 1500 keeps only the trip at 1000.
        final JSONArray tripsOnly = new JSONObject(account.getAccountHistory(10, null, new Date(500), new Date(1500))
                .getResponse()).getJSONArray("events");
        assertEquals(1, tripsOnly.length());
        assertEquals("abt.trip_events", tripsOnly.getJSONObject(0).getString("type"));

        // A token the stand-in did not issue reads nothing, though it claims the account.
        final String claims = "{\"accountId\":\"" + accountId + "\",\"service\":\"data\",\"exp\":9e15}";
        // Builds the account's history URL on the server host directly, without going through the
        // SDK.
        final URL history = new URL("https://" + server.getHostname() + "/edge/data/v1/" + SdkTestSupport.BRAND_ID
                + "/account/" + accountId + "/history?size=10");
        final HttpURLConnection forged = (HttpURLConnection) history.openConnection();
        // The token joins a fixed first part, the claims encoded as base64url without padding, and
        // an empty last part.
        forged.setRequestProperty("Authorization", "Bearer e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".");
        // A 401 shows the server rejects the token even though its claims name the right account
        // and service.
        assertEquals(401, forged.getResponseCode());
    }
}
