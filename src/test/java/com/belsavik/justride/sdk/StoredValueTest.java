package com.belsavik.justride.sdk;

import static com.belsavik.justride.sdk.SdkTestSupport.typeInto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.error.storedvalue.StoredValueError;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.storedvalue.ExternalTopUpRequest;
import com.belsavik.justride.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.justride.sdk.models.storedvalue.StoredValueInfo;
import com.belsavik.justride.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.justride.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.justride.sdk.ui.SecureTextView;
import com.belsavik.justride.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * Stored value through StoredValueUseCases, for an account logged in on the stand-in: balances,
 * top-up info, top-ups by every kind of card, external top-ups and InComm cash barcodes.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredValueTest {

    private static final String PASSWORD = "Secret123!";
    private static final String CARD_NUMBER = "4111111111111111";
    /**
     * Declares a supported 3DS version that is sent with each top-up.
     */
    private static final PurchaseOptions OPTIONS = new PurchaseOptions.Builder()
            .setSupported3DSVersions(Collections.singletonList("2.1.0")).build();

    /**
     * Set by logIn; a test must log in before using these fields.
     */
    private StandInServer server;
    private String username;
    private StoredValueUseCases storedValue;

    private void logIn() throws Exception {
        logIn(SdkTestSupport.newSdk("test"));
    }

    /**
     * A random username keeps accounts apart on the shared server; storedValue comes from the same
     * SDK that logged in, which the secure card test relies on.
     */
    private void logIn(final AndroidJustRideSdk sdk) throws Exception {
        server = SdkTestSupport.server();
        username = "sv-" + UUID.randomUUID() + "@example.com";
        server.addAccount(username, PASSWORD);
        server.setStoredValueBalance(username, "GBP", 1000);
        assertNull(sdk.getAccountUseCases().accountLogin(username, PASSWORD, false).getError());
        storedValue = sdk.getStoredValueUseCases();
    }

    /**
     * Without this, a test that switched payments to paid would leave later tests' top-ups
     * succeeding.
     */
    @After
    public void declinePayments() throws Exception {
        SdkTestSupport.server().setPaymentsPaid(false);
    }

    /**
     * With shouldSave set, a paid top-up leaves a saved card that the next getTopUpInfo lists.
     */
    private static NewCardPaymentData newCard(final boolean shouldSave) {
        return new NewCardPaymentData.Builder().setCardholderName("A Rider").setFullPAN(CARD_NUMBER)
                .setCardExpiryDate("12/39").setSecurityCode("123").setPostalCode("AB1 2CD")
                .setShouldSave(shouldSave).build();
    }

    /**
     * Each call fetches fresh top-up info and returns its request id.
     */
    private String topUpRequestId() {
        return storedValue.getTopUpInfo().getResponse().getTopUpRequestId();
    }

    /**
     * The balance the SDK reports, not the server's own figure.
     */
    private long balance() {
        return storedValue.getStoredValueInfo().getResponse().getBalance().getAmount();
    }

    /**
     * The failure message names the expected code, and both the purchase domain and the code must
     * match.
     */
    private static void assertPurchaseError(final Integer code, final UseCaseResult<?> result) {
        final Error error = result.getError();
        assertNotNull("expected purchase error " + code, error);
        assertEquals(PurchaseError.DOMAIN_PURCHASE, error.getDomain());
        assertEquals(code, error.getCode());
    }

    @Test
    public void getStoredValueInfo() throws Exception {
        // Without a logged-in user the lookup fails with the no-user code instead of reaching the
        // server.
        assertEquals(StoredValueError.CODE_NO_USER_LOGGED_IN, SdkTestSupport.newSdk("test").getStoredValueUseCases()
                .getStoredValueInfo().getError().getCode());
        logIn();
        final UseCaseResult<StoredValueInfo> info = storedValue.getStoredValueInfo();
        assertNull(info.getError());
        assertEquals(1000, info.getResponse().getBalance().getAmount());
        assertEquals("GBP", info.getResponse().getBalance().getCurrencyCode());
        assertEquals("HEALTHY", info.getResponse().getHealthStatus());
    }

    @Test
    public void getTopUpInfoAndGetTopUpInfoById() throws Exception {
        logIn();
        // Sets the minimum to 200 and the maximum to 8000, which the info then reports; one cash
        // payment option is offered.
        server.setTopUpRestrictions(username, 200, 8000);
        final TopUpInfo info = storedValue.getTopUpInfo().getResponse();
        assertEquals(1000, info.getCurrentBalance().getAmount());
        assertEquals(200, info.getMinimumTopUp().getAmount());
        assertEquals(8000, info.getMaximumTopUp().getAmount());
        assertEquals("GBP", info.getMaximumTopUp().getCurrencyCode());
        assertEquals(1, info.getPaymentOptions().getCashPaymentOptions().size());

        assertEquals(8000, storedValue.getTopUpInfoById(info.getTopUpRequestId())
                .getResponse().getMaximumTopUp().getAmount());
        // Looking up the same request id returns the same limits, while an unknown id gives a
        // no-info error.
        assertPurchaseError(PurchaseError.CODE_NO_TOP_UP_INFO_FOUND, storedValue.getTopUpInfoById("unknown"));
    }

    @Test
    public void completeTopUpIsDeclinedUnpaidAndRaisesTheBalanceOncePaidButOnlyOnce() throws Exception {
        logIn();
        final String requestId = topUpRequestId();
        // While payments are unpaid the server declines, surfaced as a network error described
        // "DECLINED", and the balance stays 1000.
        final UseCaseResult<TopUpResponse> declined = storedValue.completeTopUp(newCard(false), 2000, requestId, OPTIONS);
        assertPurchaseError(Error.CODE_UNDERLYING_NETWORK_ERROR, declined);
        assertEquals("DECLINED", declined.getError().getDescription());
        assertEquals(1000, balance());

        server.setPaymentsPaid(true);
        // Paid: 1000 plus 2000 gives 3000, both in the SDK's answer and on the server.
        final TopUpResponse paid = storedValue.completeTopUp(newCard(false), 2000, requestId, OPTIONS).getResponse();
        assertEquals(3000, paid.getBalance().getAmount());
        assertNotNull(paid.getPurchaseId());
        assertEquals(3000, balance());
        assertEquals(3000, server.getStoredValueBalance(username));

        // The same request id cannot be paid again, an unknown id is not found, and the balance
        // stays 3000.
        assertPurchaseError(PurchaseError.CODE_ORDER_ALREADY_PAID,
                storedValue.completeTopUp(newCard(false), 2000, requestId, OPTIONS));
        assertPurchaseError(PurchaseError.CODE_TOP_UP_INFO_NOT_FOUND,
                storedValue.completeTopUp(newCard(false), 2000, "unknown", OPTIONS));
        assertEquals(3000, balance());
    }

    @Test
    public void topUpAmountMustLieWithinTheLimitsAndFitAnInt() throws Exception {
        logIn();
        // The maximum of 3,000,000,000 is above the int range, whose top is 2,147,483,647.
        server.setTopUpRestrictions(username, 500, 3_000_000_000L);
        final String requestId = topUpRequestId();
        assertPurchaseError(PurchaseError.CODE_AMOUNT_BELOW_MIN, storedValue.completeTopUp(newCard(false), 499, requestId, OPTIONS));
        // 3,000,000,001 is both above the maximum and beyond an int, yet the above-maximum code is
        // returned; 2,500,000,000 is within the limits but beyond an int, so the int code is
        // returned.
        assertPurchaseError(PurchaseError.CODE_AMOUNT_ABOVE_MAX,
                storedValue.completeTopUp(newCard(false), 3_000_000_001L, requestId, OPTIONS));
        assertPurchaseError(PurchaseError.CODE_AMOUNT_ABOVE_INTEGER_MAX,
                storedValue.completeTopUp(newCard(false), 2_500_000_000L, requestId, OPTIONS));
        // The limits themselves are allowed: these reach the payment server, which declines them.
        assertEquals("DECLINED", storedValue.completeTopUp(newCard(false), 500, requestId, OPTIONS).getError().getDescription());
        // Lowering the maximum to 10,000 lets an amount exactly at it be tried; a fresh request id
        // is fetched after the change.
        server.setTopUpRestrictions(username, 500, 10_000);
        assertEquals("DECLINED", storedValue.completeTopUp(newCard(false), 10_000, topUpRequestId(), OPTIONS)
                .getError().getDescription());
        // Every attempt in this test was declined, so the balance is still the starting 1000.
        assertEquals(1000, balance());
    }

    @Test
    public void deprecatedTopUpsWithNewAndSavedCards() throws Exception {
        logIn();
        server.setPaymentsPaid(true);
        // 1000 plus 600 gives 1600, and saving the card lets the next top-up info list its token.
        assertEquals(1600, storedValue.completeTopUpWithNewCard(newCard(true), 600, topUpRequestId(), OPTIONS)
                .getResponse().getBalance().getAmount());
        final TopUpInfo info = storedValue.getTopUpInfo().getResponse();
        final String token = info.getPaymentOptions().getSavedCards().get(0).getSavedToken();
        final SavedCardPaymentData savedCard = new SavedCardPaymentData.Builder()
                .setToken(token).setSecurityCode("123").build();
        // No purchase options: the top-up goes without 3DS versions.
        assertEquals(2300, storedValue.completeTopUpWithSavedCard(savedCard, 700, info.getTopUpRequestId(), null)
                .getResponse().getBalance().getAmount());
        assertEquals(2300, balance());
    }

    /**
     * Types the card number and security code into the secure text views of the top-up's payment form.
     */
    private static void typeCard(final AndroidJustRideSdk sdk, final String requestId) {
        // Both views are bound to the request id, so only a payment for that id reads the typed
        // values.
        typeInto(sdk, requestId, SecureTextView.Type.PAYMENT_CARD_NUMBER, CARD_NUMBER);
        typeInto(sdk, requestId, SecureTextView.Type.SECURITY_CODE, "123");
    }

    @Test
    public void secureCardTopUpsReadTheCardDetailsTypedForTheTopUp() throws Exception {
        // The SDK is kept because the typed details must be entered into the same SDK that pays.
        final AndroidJustRideSdk sdk = SdkTestSupport.newSdk("test");
        logIn(sdk);
        final SecureNewCardPaymentData secureNewCard = new SecureNewCardPaymentData.Builder()
                .setCardholderName("A Rider").setCardExpiryDate("12/39").setPostalCode("AB1 2CD")
                .setShouldSave(true).build();
        server.setPaymentsPaid(true);

        String requestId = topUpRequestId();
        // Before anything is typed for this request id, no card number is found.
        assertPurchaseError(PurchaseError.CODE_PAN_NOT_FOUND,
                storedValue.completeTopUpWithSecureNewCard(secureNewCard, 500, requestId, OPTIONS));
        typeCard(sdk, requestId);
        // After typing, 1000 plus 500 gives 1500, and shouldSave leaves a saved card for the next
        // step.
        assertEquals(1500, storedValue.completeTopUpWithSecureNewCard(secureNewCard, 500, requestId, OPTIONS)
                .getResponse().getBalance().getAmount());

        final TopUpInfo info = storedValue.getTopUpInfo().getResponse();
        final SecureSavedCardPaymentData secureSavedCard = new SecureSavedCardPaymentData.Builder()
                .setToken(info.getPaymentOptions().getSavedCards().get(0).getSavedToken()).build();
        requestId = info.getTopUpRequestId();
        // The saved card needs a typed security code for this request, so it is refused until one
        // is typed.
        assertPurchaseError(PurchaseError.CODE_SECURITY_CODE_NOT_FOUND,
                storedValue.completeTopUpWithSecureSavedCard(secureSavedCard, 500, requestId, OPTIONS));
        typeInto(sdk, requestId, SecureTextView.Type.SECURITY_CODE, "123");
        assertEquals(2000, storedValue.completeTopUpWithSecureSavedCard(secureSavedCard, 500, requestId, OPTIONS)
                .getResponse().getBalance().getAmount());

        requestId = topUpRequestId();
        typeCard(sdk, requestId);
        // The general completeTopUp also accepts secure card data: 2000 plus 500 gives 2500.
        assertEquals(2500, storedValue.completeTopUp(secureNewCard, 500, requestId, OPTIONS)
                .getResponse().getBalance().getAmount());
        // A successful top-up clears the kept details.
        assertPurchaseError(PurchaseError.CODE_PAN_NOT_FOUND,
                storedValue.completeTopUpWithSecureNewCard(secureNewCard, 500, topUpRequestId(), OPTIONS));
    }

    @Test
    public void getExternalTopUpRequest() throws Exception {
        // External top-ups need the "external-payment" purchase mode, so this SDK is configured
        // with it alongside "sdk".
        logIn(SdkTestSupport.newSdk(SdkTestSupport.configurationBuilder("test")
                .setApiEntitlements(Collections.singletonList("all")).setAccountBasedTicketingEnabled(false)
                .setPurchaseModes(Arrays.asList("sdk", "external-payment")).build()));
        final String requestId = topUpRequestId();
        final ExternalTopUpRequest request = storedValue.getExternalTopUpRequest(requestId, 750).getResponse();
        assertEquals(requestId, request.getTopUpRequestId());
        assertEquals(750, request.getAmount().getAmount());
        assertEquals("GBP", request.getAmount().getCurrencyCode());
        assertTrue(server.getAppIds().contains(request.getAppId()));
        assertNotNull(request.getAuthorizationToken());
        // An amount under the request's minimum is refused here too, before any payment is made.
        assertPurchaseError(PurchaseError.CODE_AMOUNT_BELOW_MIN, storedValue.getExternalTopUpRequest(requestId, 100));
        // The default configuration has only the "sdk" purchase mode, so the request is refused
        // for lacking the external mode.
        assertPurchaseError(PurchaseError.CODE_EXTERNAL_PAYMENT_PURCHASE_MODE_NOT_FOUND,
                SdkTestSupport.newSdk("test").getStoredValueUseCases().getExternalTopUpRequest(requestId, 750));
    }

    @Test
    public void getInCommBarcodeIsPaidAtAStoreIntoTheBalance() throws Exception {
        logIn();
        final String requestId = topUpRequestId();
        // The cash barcode must expire in the future.
        final InCommBarcode barcode = storedValue.getInCommBarcode(requestId).getResponse();
        assertTrue(barcode.getExpirationDate().getTime() > System.currentTimeMillis());
        // The server pays 800 against the barcode and returns the new balance, 1000 plus 800,
        // which the SDK then reports.
        assertEquals(1800, server.payInCommBarcode(barcode.getBarcode(), 800));
        assertEquals(1800, balance());
        // Once paid, the same request id cannot issue another barcode, and an unknown id gives the
        // unexpected-error code.
        assertPurchaseError(PurchaseError.CODE_ORDER_ALREADY_PAID, storedValue.getInCommBarcode(requestId));
        assertPurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR, storedValue.getInCommBarcode("unknown"));
    }
}
