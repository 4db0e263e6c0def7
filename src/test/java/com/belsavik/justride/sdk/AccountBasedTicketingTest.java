/*
 * Drives AccountBasedTicketingUseCases end to end against the test server. Each test gets a fresh
 * account from loggedIn(), which also builds a new SDK and points abt at it. The test then enrols
 * barcode tokens, associates smart cards or syncs, and checks both the results and the abt-domain
 * error codes. The sdk and abt fields carry over between calls to loggedIn() within one test, so a
 * second call replaces both. Event assertions idle Robolectric's main looper before reading what
 * subscribers collected.
 */
package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.models.abt.AccountToken;
import com.belsavik.justride.sdk.models.abt.BarcodeToken;
import com.belsavik.justride.sdk.platform.events.BarcodeTokenUpdatedEvent;
import com.belsavik.justride.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Account-based ticketing through AccountBasedTicketingUseCases, for an account logged in on the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBasedTicketingTest {

    private static final String PASSWORD = "Secret123!";

    private AndroidJustRideSdk sdk;
    private AccountBasedTicketingUseCases abt;

    /**
     * Makes an account on the stand-in and logs it in on a new SDK.
     */
    private String loggedIn() throws Exception {
        // The random UUID gives each call its own username, so repeated calls never collide over
        // an already registered account.
        final String username = "abt-" + UUID.randomUUID() + "@example.com";
        SdkTestSupport.server().addAccount(username, PASSWORD);
        // Logs the previous SDK's user out before the next user logs in, so the earlier user is
        // not still logged in at that point.
        if (sdk != null) {
            sdk.getAccountUseCases().accountLogout();
        }
        sdk = SdkTestSupport.newSdk("test");
        abt = sdk.getAccountBasedTicketingUseCases();
        assertNull(sdk.getAccountUseCases().accountLogin(username, PASSWORD, false).getError());
        return username;
    }

    private static String newCardNumber() {
        // Dropping the dashes and keeping 12 characters gives ICN plus 12 hex digits, 15
        // characters in all; the server knows the number only once addSmartCard registers it.
        return "ICN" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private static void assertAbtError(final int code, final Error error) {
        // The recursive description is the failure message, so a wrong domain or code shows the
        // whole error chain; a null error throws here, which also fails the test.
        assertEquals(error.getRecursiveErrorDescription(), "abt", error.getDomain());
        // Integer.valueOf makes both sides Integer, so assertEquals compares objects and a null
        // code fails instead of throwing on unboxing.
        assertEquals(error.getRecursiveErrorDescription(), Integer.valueOf(code), error.getCode());
    }

    @Test
    public void enrolBarcodeTokenKeepsTheNewToken() throws Exception {
        loggedIn();

        final UseCaseResult<BarcodeToken> enrolled = abt.enrolBarcodeToken();

        assertNull(enrolled.getError());
        assertEquals(enrolled.getResponse(), abt.getBarcodeToken().getResponse());
    }

    @Test
    public void getBarcodeTokenReadsTheTokenOnTheDevice() throws Exception {
        loggedIn();
        // With nothing enrolled yet, no token is on the device, which is reported as 108.
        assertAbtError(108, abt.getBarcodeToken().getError());
        final String tokenId = abt.enrolBarcodeToken().getResponse().getTokenId();

        final UseCaseResult<BarcodeToken> result = abt.getBarcodeToken();

        assertNull(result.getError());
        assertEquals(tokenId, result.getResponse().getTokenId());
    }

    @Test
    public void getAllAccountTokensListsTheAccountsTokens() throws Exception {
        loggedIn();
        assertEquals(Collections.emptyList(), abt.getAllAccountTokens().getResponse());
        final String tokenId = abt.enrolBarcodeToken().getResponse().getTokenId();

        final UseCaseResult<List<AccountToken>> result = abt.getAllAccountTokens();

        assertNull(result.getError());
        // A barcode token is listed as BARCODE with a null third value, where a smart card carries
        // its card number.
        assertEquals(Collections.singletonList(new AccountToken(tokenId, "BARCODE", null)), result.getResponse());
    }

    /**
     * A token enrolled, gone from the device at logout, is synced back after the next login; only
     * a sync that changes the token announces it.
     */
    @Test
    public void syncBarcodeTokenBringsTheAccountsTokenToTheDevice() throws Exception {
        final String username = loggedIn();
        final BarcodeToken enrolled = abt.enrolBarcodeToken().getResponse();
        // Logout clears the token from the device but not from the account, so after logging back
        // in the device reports 108 again.
        assertNull(sdk.getAccountUseCases().accountLogout().getError());
        assertNull(sdk.getAccountUseCases().accountLogin(username, PASSWORD, false).getError());
        assertAbtError(108, abt.getBarcodeToken().getError());
        final List<BarcodeToken> announced = new ArrayList<>();
        // Subscribes before either sync so that any announcement from them is collected.
        sdk.getNotificationService().subscribe(BarcodeTokenUpdatedEvent.class,
                event -> announced.add(event.getBarcodeToken()));

        final UseCaseResult<Void> result = abt.syncBarcodeToken();

        assertNull(result.getError());
        assertEquals(enrolled, abt.getBarcodeToken().getResponse());
        // This second sync finds the token already on the device; the single-item list below shows
        // it announces nothing.
        assertNull(abt.syncBarcodeToken().getError());
        // Runs queued main-looper tasks so that announcements posted there reach the subscriber
        // before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(enrolled), announced);
    }

    /**
     * Each payload is the token's payload data behind one dynamic field, the device's time.
     */
    @Test
    public void getAccountBarcodeGeneratorDrawsTheTokensPayload() throws Exception {
        loggedIn();
        final String tokenId = abt.enrolBarcodeToken().getResponse().getTokenId();

        final long before = System.currentTimeMillis();
        final String payload = abt.getAccountBarcodeGenerator().getResponse().getPayload();
        final long after = System.currentTimeMillis();

        // Layout as read: a byte 1, a byte 2, an 8-byte big-endian time read by getLong, then the
        // payload data as UTF-8.
        final ByteBuffer bytes = ByteBuffer.wrap(Base64.getDecoder().decode(payload));
        assertEquals(1, bytes.get());
        assertEquals(2, bytes.get());
        final long deviceTime = bytes.getLong();
        // Bracketing the call between two clock readings shows the time is taken from the device
        // clock when the payload is drawn.
        assertTrue(deviceTime >= before && deviceTime <= after);
        final byte[] payloadData = new byte[bytes.remaining()];
        bytes.get(payloadData);
        // Only the prefix BTK1:, the token id and a colon are checked; whatever follows is not.
        assertTrue(new String(payloadData, StandardCharsets.UTF_8).startsWith("BTK1:" + tokenId + ":"));
    }

    @Test
    public void associateSmartCardAddsTheCardToTheTokens() throws Exception {
        loggedIn();
        final String cardNumber = newCardNumber();
        final String cardTokenId = SdkTestSupport.server().addSmartCard(cardNumber);

        final UseCaseResult<List<AccountToken>> result = abt.associateSmartCard(cardNumber);

        assertNull(result.getError());
        assertEquals(Collections.singletonList(new AccountToken(cardTokenId, "SMART_CARD", cardNumber)),
                result.getResponse());
    }

    @Test
    public void getPrimaryTapAndRideTokenIsTheAccountsFirstToken() throws Exception {
        loggedIn();
        assertAbtError(112, abt.getPrimaryTapAndRideToken().getError());
        final String cardNumber = newCardNumber();
        final String cardTokenId = SdkTestSupport.server().addSmartCard(cardNumber);
        // The card is associated before the barcode is enrolled, so the expected primary token is
        // also the first one added.
        abt.associateSmartCard(cardNumber);
        abt.enrolBarcodeToken();

        final UseCaseResult<AccountToken> result = abt.getPrimaryTapAndRideToken();

        assertNull(result.getError());
        assertEquals(new AccountToken(cardTokenId, "SMART_CARD", cardNumber), result.getResponse());
    }

    /**
     * Association refuses an empty number, a card that does not exist and one another account has.
     */
    @Test
    public void associateSmartCardErrors() throws Exception {
        // A first account claims the card; the second loggedIn() switches to a fresh account, so
        // from then on another account holds it.
        final String cardNumber = newCardNumber();
        SdkTestSupport.server().addSmartCard(cardNumber);
        loggedIn();
        assertNull(abt.associateSmartCard(cardNumber).getError());
        loggedIn();

        // An empty number gives 104, an unregistered one 103 and a card held by another account
        // 111.
        assertAbtError(104, abt.associateSmartCard("").getError());
        assertAbtError(103, abt.associateSmartCard(newCardNumber()).getError());
        assertAbtError(111, abt.associateSmartCard(cardNumber).getError());
        assertEquals(Collections.emptyList(), abt.getAllAccountTokens().getResponse());
    }

    /**
     * Enrolling twice is refused, as is enrolling where the brand has no barcode token scheme.
     */
    @Test
    public void enrolBarcodeTokenErrors() throws Exception {
        final StandInServer server = SdkTestSupport.server();
        loggedIn();
        final BarcodeToken enrolled = abt.enrolBarcodeToken().getResponse();
        // A second enrolment is refused with 106 and leaves the first token in place.
        assertAbtError(106, abt.enrolBarcodeToken().getError());
        assertEquals(enrolled, abt.getBarcodeToken().getResponse());

        loggedIn();
        // The scheme is off only for the one call and is restored in finally, so it is available
        // again even when the assertion throws.
        server.setBarcodeTokenSchemeAvailable(false);
        try {
            assertAbtError(110, abt.enrolBarcodeToken().getError());
        } finally {
            server.setBarcodeTokenSchemeAvailable(true);
        }
        assertAbtError(108, abt.getBarcodeToken().getError());
    }

    /**
     * Every call but the sync needs a logged-in user, and all need the account-based ticketing
     * entitlement, which "all" does not grant.
     */
    @Test
    public void accessIsChecked() throws Exception {
        sdk = SdkTestSupport.newSdk("test");
        abt = sdk.getAccountBasedTicketingUseCases();
        assertAbtError(105, abt.enrolBarcodeToken().getError());
        assertAbtError(105, abt.getBarcodeToken().getError());
        assertAbtError(105, abt.getAllAccountTokens().getError());
        assertAbtError(105, abt.getAccountBarcodeGenerator().getError());
        assertAbtError(105, abt.associateSmartCard(newCardNumber()).getError());
        assertAbtError(105, abt.getPrimaryTapAndRideToken().getError());
        assertNull(abt.syncBarcodeToken().getError());

        // Built from a configuration named noabt that grants only the entitlement all and turns
        // account-based ticketing off; no user logs in.
        final AccountBasedTicketingUseCases withoutEntitlement = SdkTestSupport.newSdk(
                SdkTestSupport.configurationBuilder("noabt")
                        .setApiEntitlements(Arrays.asList("all")).setAccountBasedTicketingEnabled(false).build())
                .getAccountBasedTicketingUseCases();
        // No one is logged in, yet the code is 109 rather than 105, so the entitlement is checked
        // before the login; sync, which needs no login, is refused as well.
        assertAbtError(109, withoutEntitlement.getAllAccountTokens().getError());
        assertAbtError(109, withoutEntitlement.syncBarcodeToken().getError());
    }
}
