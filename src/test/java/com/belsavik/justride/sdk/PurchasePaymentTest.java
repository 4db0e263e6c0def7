/*
 * Drives the payment calls of PurchaseUseCases against StandInServer, reusing PurchaseTest's
 * fixture and static helpers: a PurchaseTest instance builds the server, the SDK and a fresh 400
 * GBP product before each test and switches the server's paid, 3D Secure and fee settings back off
 * afterwards. Each test finalises an order, sets the server to pay or to challenge, pays with one
 * kind of payment data and counts the product's tickets in the synced wallet to see whether the
 * payment took effect. For the secure payment data the card number and security code are typed
 * into SecureTextView instances tied to the finalised order, not placed in the data. 3D Secure
 * challenges are answered by posting to the server's pages directly.
 */
package com.belsavik.justride.sdk;

import static com.belsavik.justride.sdk.PurchaseTest.assertPurchaseError;
import static com.belsavik.justride.sdk.PurchaseTest.card;
import static com.belsavik.justride.sdk.PurchaseTest.finalised;
import static com.belsavik.justride.sdk.PurchaseTest.sdkWithPurchaseModes;
import static com.belsavik.justride.sdk.PurchaseTest.tickets;
import static com.belsavik.justride.sdk.SdkTestSupport.typeInto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.internal.models.purchase.SecureCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.Card;
import com.belsavik.justride.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.justride.sdk.models.purchase.FinalisedOrder;
import com.belsavik.justride.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.OrderSummary;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.StoredValuePaymentResponse;
import com.belsavik.justride.sdk.models.purchase.ThreeDS1Challenge;
import com.belsavik.justride.sdk.ui.SecureTextView;
import com.belsavik.justride.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * Paying for finalised orders through PurchaseUseCases against the stand-in, whose payments are
 * declined unless a test sets them paid: cards new, saved and secure, 3DS challenges, Google Pay,
 * stored value, external payment and provisioning, saved cards and the Payzone barcode.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasePaymentTest {

    /**
     * Passes the SDK's card number checks; 4111111111111112, which differs only in its last digit,
     * is refused below.
     */
    private static final String CARD_NUMBER = "4111111111111111";
    /**
     * Offers 3D Secure 1.0.2 only, so a server requiring 3D Secure answers with a
     * ThreeDS1Challenge.
     */
    private static final PurchaseOptions THREE_DS_1 = new PurchaseOptions.Builder()
            .setSupported3DSVersions(Arrays.asList("1.0.2")).build();

    private final PurchaseTest orders = new PurchaseTest();
    private StandInServer server;
    private AndroidJustRideSdk sdk;
    private PurchaseUseCases purchase;
    private String productId;

    @Before
    public void setUp() throws Exception {
        // Must come before the copies below, which read fields that setUp assigns.
        orders.setUp();
        server = orders.server;
        sdk = orders.sdk;
        purchase = orders.purchase;
        productId = orders.productId;
    }

    @After
    public void resetServer() {
        // Leaves payments declining, 3D Secure off and no fee for the next test.
        orders.resetServer();
    }

    /**
     * Every call makes and finalises a new order of one product.
     */
    private FinalisedOrder order() {
        return finalised(purchase, productId);
    }

    /**
     * Types the card number and security code into the secure text views of the order's payment form.
     */
    private SecureTextView typeCard(final FinalisedOrder order, final String cardNumber) {
        // Both values are typed against this order's id; the card number view is returned so a
        // test can change the number later.
        typeInto(sdk, order.getFinalisedOrderId(), SecureTextView.Type.SECURITY_CODE, "123");
        return typeInto(sdk, order.getFinalisedOrderId(), SecureTextView.Type.PAYMENT_CARD_NUMBER, cardNumber);
    }

    /**
     * Sends body as an HTTPS POST, fails the test on any status but 200, and returns the whole
     * response body.
     */
    private static String post(final String url, final String contentType, final String authorization,
                               final String body) throws Exception {
        final HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        // Left out entirely when null, as for the challenge pages.
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body would throw.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Builds a form body from name and value pairs, URL-encoding the values but not the names;
     * form("MD", "a b") gives MD=a+b. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last name.
     */
    private static String form(final String... namesAndValues) throws Exception {
        final StringBuilder form = new StringBuilder();
        for (int index = 0; index < namesAndValues.length; index += 2) {
            form.append(index == 0 ? "" : "&").append(namesAndValues[index]).append('=')
                    .append(URLEncoder.encode(namesAndValues[index + 1], "UTF-8"));
        }
        return form.toString();
    }

    /**
     * Does what the app's web view does with a challenge: opens the issuer's page, which posts
     * the holder's answer on to the payment server.
     *
     * @return the payment server's answer.
     */
    private static String answerChallenge(final ThreeDS1Challenge challenge) throws Exception {
        // The issuer page takes the challenge's PaReq, MD and TermUrl and returns a page holding
        // the PaRes answer.
        final String page = post(challenge.getAcsUrl(), "application/x-www-form-urlencoded", null,
                form("PaReq", challenge.getPaReq(), "MD", challenge.getMd(), "TermUrl", challenge.getTermUrl()));
        // The pattern needs name before value with exactly this spacing; the captured value is
        // passed on without decoding.
        final Matcher paRes = Pattern.compile("name=\"PaRes\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(page, paRes.find());
        // Posting PaRes with the same MD to TermUrl completes the payment, and that answer is what
        // tests check for SUCCESS.
        return post(challenge.getTermUrl(), "application/x-www-form-urlencoded", null,
                form("PaRes", paRes.group(1), "MD", challenge.getMd()));
    }

    /**
     * Fails unless there is no error, the result is CHALLENGE and the challenge has an MD, then
     * returns the challenge to be answered.
     */
    private static ThreeDS1Challenge assertChallenge(final UseCaseResult<PaymentResponse> result) {
        assertNull(result.getError());
        assertEquals("CHALLENGE", result.getResponse().getResult());
        assertNotNull(result.getResponse().getThreeDS1Challenge().getMd());
        return result.getResponse().getThreeDS1Challenge();
    }

    @Test
    public void badCardDetailsAreRefusedBeforeAnyRequest() {
        // Payments are set to pay, so only the SDK's own checks can cause the refusals below.
        server.setPaymentsPaid(true);
        final FinalisedOrder order = order();
        assertPurchaseError(PurchaseError.CODE_INVALID_CARD_NUMBER,
                purchase.completePurchaseWithNewCard(order, card("4111111111111112", "12/39", "123")));
        // Eleven digits are refused as an invalid number.
        assertPurchaseError(PurchaseError.CODE_INVALID_CARD_NUMBER,
                purchase.completePurchaseWithNewCard(order, card("41111111111", "12/39", "123")));
        // Month 13 does not exist, while 01/20 below is a real month already past.
        assertPurchaseError(PurchaseError.CODE_INVALID_EXPIRY_DATE,
                purchase.completePurchaseWithNewCard(order, card(CARD_NUMBER, "13/39", "123")));
        assertPurchaseError(PurchaseError.CODE_CARD_EXPIRED,
                purchase.completePurchaseWithNewCard(order, card(CARD_NUMBER, "01/20", "123")));
        // A two-digit security code is refused on the 3D Secure path as well.
        assertPurchaseError(PurchaseError.CODE_INVALID_SECURITY_CODE,
                purchase.complete3DSPaymentWithNewCard(order, card(CARD_NUMBER, "12/39", "12"), THREE_DS_1));
        // Nothing was sent, so the order is not in progress and a good card still pays for it.
        assertEquals(0, tickets(sdk, productId));
        // The same order still pays, so the refused attempts left it payable.
        assertNull(purchase.completePurchaseWithNewCard(order, card(CARD_NUMBER, "12/39", "123")).getError());
        assertEquals(1, tickets(sdk, productId));
    }

    @Test
    public void aSecureNewCardPaysWithWhatIsTypedIntoTheSecureTextViews() {
        server.setPaymentsPaid(true);
        final FinalisedOrder order = order();
        final SecureNewCardPaymentData secureNewCard = new SecureNewCardPaymentData.Builder()
                .setCardholderName("A Rider").setCardExpiryDate("12/39").setPostalCode("AB1 2CD")
                .setEmailAddress("rider@example.com").build();
        // The typed number is refused; setText then replaces it and the second call pays, so the
        // number is read from the view when the payment is made.
        final SecureTextView cardNumber = typeCard(order, "4111111111111112");
        assertPurchaseError(PurchaseError.CODE_INVALID_CARD_NUMBER, purchase.completePurchase(order, secureNewCard, null));
        cardNumber.setText(CARD_NUMBER);
        assertNull(purchase.completePurchase(order, secureNewCard, null).getError());
        assertEquals(1, tickets(sdk, productId));
    }

    @Test
    public void aDeclinedPaymentReachesTheCallerAndMayBeTriedAgain() {
        // No setPaymentsPaid here, so the server declines.
        final FinalisedOrder order = order();
        final UseCaseResult<Void> declined =
                purchase.completePurchaseWithNewCard(order, card(CARD_NUMBER, "12/39", "123"));
        assertPurchaseError(PurchaseError.CODE_FAILED_MAKING_PAYMENT, declined);
        // The server's decline reason reaches the caller inside the nested error descriptions.
        assertTrue(declined.getError().getRecursiveErrorDescription().contains("DECLINED"));
        // With payments declining, the 3D Secure path fails the same way and gives no challenge.
        assertPurchaseError(PurchaseError.CODE_FAILED_MAKING_PAYMENT,
                purchase.complete3DSPurchase(order, card(CARD_NUMBER, "12/39", "123"), THREE_DS_1));
        assertEquals(0, tickets(sdk, productId));

        server.setPaymentsPaid(true);
        // A decline does not lock the order: once payments succeed the same order pays, and paying
        // it a second time is refused as already paid.
        assertNull(purchase.completePurchaseWithNewCard(order, card(CARD_NUMBER, "12/39", "123")).getError());
        assertPurchaseError(PurchaseError.CODE_ORDER_ALREADY_PAID,
                purchase.completePurchaseWithNewCard(order, card(CARD_NUMBER, "12/39", "123")));
    }

    @Test
    public void aPaidCardPurchaseBringsItsTicketsAndSavesTheCard() {
        server.setPaymentsPaid(true);
        // Two of the product in one order, hence two tickets.
        final FinalisedOrder order = finalised(purchase, productId, productId);
        // card() sets shouldSave, so this payment also stores the card.
        final NewCardPaymentData newCard = card(CARD_NUMBER, "12/39", "123");
        assertNull(purchase.completePurchaseWithNewCard(order, newCard, (PurchaseOptions) null).getError());
        assertEquals(2, tickets(sdk, productId));

        final List<Card> cards = purchase.getSavedCards().getResponse();
        assertEquals(1, cards.size());
        // The last four digits of 4111111111111111.
        assertEquals("1111", cards.get(0).getLastFourDigits());
        // A newly finalised order offers the same saved cards that getSavedCards returns.
        assertEquals(cards, order().getPaymentOptions().getSavedCards());
        final SavedCardPaymentData savedCard = new SavedCardPaymentData.Builder().setToken(cards.get(0).getSavedToken())
                .setSecurityCode("123").setEmailAddress("rider@example.com").build();
        // The saved card's token and security code stand in for the card details; the count goes
        // from 2 to 3.
        assertNull(purchase.completePurchaseWithSavedCard(order(), savedCard).getError());
        assertEquals(3, tickets(sdk, productId));
        // A 3DS payment with no options offers no 3DS versions.
        assertEquals("SUCCESS", purchase.complete3DSPaymentWithSavedCard(order(), savedCard, null).getResponse().getResult());
        assertEquals(4, tickets(sdk, productId));

        // After removal the list is empty and the same token no longer pays.
        assertNull(purchase.removeSavedCard(cards.get(0)).getError());
        assertTrue(purchase.getSavedCards().getResponse().isEmpty());
        assertPurchaseError(PurchaseError.CODE_FAILED_MAKING_PAYMENT,
                purchase.completePurchaseWithSavedCard(order(), savedCard));
    }

    @Test
    public void secureAndGooglePayPaymentDataPay() {
        server.setPaymentsPaid(true);
        final FinalisedOrder order = order();
        final SecureCardPaymentData secureCard = new SecureCardPaymentData.Builder().setCardholderName("A Rider")
                .setCardExpiryDate("12/39").setPostalCode("AB1 2CD").setEmailAddress("rider@example.com").build();
        // No card number has been typed for this order, so no PAN is found.
        assertPurchaseError(PurchaseError.CODE_PAN_NOT_FOUND,
                purchase.completePurchaseWithSecureCardPaymentData(order, secureCard));
        typeCard(order, CARD_NUMBER);
        // After typeCard the same payment data pays.
        assertNull(purchase.completePurchaseWithSecureCardPaymentData(order, secureCard).getError());
        assertEquals(1, tickets(sdk, productId));

        final GooglePayPaymentData googlePay = new GooglePayPaymentData.Builder().setToken("google-pay-token")
                .setEmailAddress("rider@example.com").build();
        // A new order paid with the Google Pay token takes the count to 2.
        assertNull(purchase.completePurchase(order(), googlePay, null).getError());
        assertEquals(2, tickets(sdk, productId));
    }

    @Test
    public void aThreeDSChallengeIsHandedBackAndCompleted() throws Exception {
        server.setPaymentsPaid(true);
        // With 3D Secure required, the 1.0.2 option makes the server hand back a challenge instead
        // of paying.
        server.setThreeDSecureRequired(true);
        final ThreeDS1Challenge challenge = assertChallenge(
                purchase.complete3DSPaymentWithNewCard(order(), card(CARD_NUMBER, "12/39", "123"), THREE_DS_1));
        // No ticket until the challenge is answered.
        assertEquals(0, tickets(sdk, productId));
        // Answering through the issuer page and TermUrl completes the payment, and the ticket
        // appears.
        assertTrue(answerChallenge(challenge).contains("SUCCESS"));
        assertEquals(1, tickets(sdk, productId));
    }

    @Test
    public void everyThreeDSPaymentHandsBackItsChallenge() {
        server.setPaymentsPaid(true);
        // Paid before 3D Secure is required, to save a card and obtain its token; it is the one
        // ticket counted at the end.
        assertNull(purchase.completePurchaseWithNewCard(order(), card(CARD_NUMBER, "12/39", "123")).getError());
        final String token = purchase.getSavedCards().getResponse().get(0).getSavedToken();
        server.setThreeDSecureRequired(true);

        // New card, saved card, secure saved card and secure new card each return a challenge, and
        // none is answered.
        assertChallenge(purchase.complete3DSPurchase(order(), card(CARD_NUMBER, "12/39", "123"), THREE_DS_1));
        assertChallenge(purchase.complete3DSPaymentWithSavedCard(order(), new SavedCardPaymentData.Builder()
                .setToken(token).setSecurityCode("123").setEmailAddress("rider@example.com").build(), THREE_DS_1));
        assertChallenge(purchase.complete3DSPaymentWithSecureSavedCard(order(), new SecureSavedCardPaymentData.Builder()
                .setToken(token).setEmailAddress("rider@example.com").build(), THREE_DS_1));
        final FinalisedOrder order = order();
        // The secure new card needs the card typed for its own order, so that order is kept in a
        // variable.
        typeCard(order, CARD_NUMBER);
        assertChallenge(purchase.complete3DSPaymentWithSecureNewCard(order, new SecureNewCardPaymentData.Builder()
                .setCardExpiryDate("12/39").setEmailAddress("rider@example.com").build(), THREE_DS_1));
        // Only the first payment produced a ticket, so an unanswered challenge pays nothing.
        assertEquals(1, tickets(sdk, productId));
    }

    @Test
    public void storedValuePaysWhileTheBalanceLasts() throws Exception {
        // A fresh account for each run.
        final String username = "buyer-" + UUID.randomUUID() + "@example.com";
        server.addAccount(username, "Secret123!");
        // 1000 in the same units as the 400 price.
        server.setStoredValueBalance(username, "GBP", 1000);
        // Stored value needs a logged-in account.
        assertPurchaseError(PurchaseError.CODE_STORED_VALUE_USER_NOT_LOGGED_IN,
                purchase.completePaymentWithStoredValue(order(), null));
        assertNull(sdk.getAccountUseCases().accountLogin(username, "Secret123!", false).getError());

        // Two passes at 400 cost 800, leaving 1000 - 800 = 200 both on the server and in the
        // response.
        final UseCaseResult<StoredValuePaymentResponse> paid =
                purchase.completePaymentWithStoredValue(finalised(purchase, productId, productId), null);
        assertNull(paid.getError());
        assertEquals(200, server.getStoredValueBalance(username));
        assertEquals(200, paid.getResponse().getBalance().getAmount());
        assertEquals(2, tickets(sdk, productId));
        // A third pass at 400 exceeds 200 and is refused, and the balance stays 200.
        assertPurchaseError(PurchaseError.CODE_FAILED_MAKING_PAYMENT,
                purchase.completePaymentWithStoredValue(order(), null));
        assertEquals(200, server.getStoredValueBalance(username));
    }

    @Test
    public void anExternalTerminalPaysWithTheExternalPaymentRequest() throws Exception {
        // A separate SDK allowing the sdk and external-payment modes; the default one lacks
        // external-payment, hence the error below.
        final PurchaseUseCases external = sdkWithPurchaseModes("sdk", "external-payment").getPurchaseUseCases();
        assertPurchaseError(PurchaseError.CODE_EXTERNAL_PAYMENT_PURCHASE_MODE_NOT_FOUND,
                purchase.getExternalPaymentRequest(order()));
        final ExternalPaymentRequest request =
                external.getExternalPaymentRequest(finalised(external, productId)).getResponse();
        assertEquals(SdkTestSupport.BRAND_ID, request.getBrandId());
        assertEquals(400, request.getAmount().getAmount().intValue());

        // Rebuilds the order's lines in the shape the server's purchase endpoint takes, as a
        // terminal would send them.
        final JSONArray items = new JSONArray();
        for (final LineItem lineItem : request.getLineItems()) {
            items.put(new JSONObject().put("productId", lineItem.getProduct().getProductId())
                    .put("quantity", lineItem.getQuantity()).put("price", new JSONObject()
                            .put("currencyCode", "GBP").put("amount", lineItem.getPrice().getAmount())));
        }
        // requestReference is random; the amount and the single terminal payment both match the
        // 400 total.
        final JSONObject terminalPurchase = new JSONObject().put("requestReference", UUID.randomUUID().toString())
                .put("userIdentity", new JSONObject().put("appId", request.getAppId()))
                .put("amount", new JSONObject().put("currencyCode", "GBP").put("amount", 400)).put("items", items)
                .put("payments", new JSONArray().put(new JSONObject().put("amount", 400).put("terminal", "T-1")));
        server.setPaymentsPaid(true);
        // The request's authorization token authorises the terminal's POST for this brand.
        assertTrue(post("https://" + server.getHostname() + "/forc/v1/purchase/" + request.getBrandId(),
                "application/json", "Bearer " + request.getAuthorizationToken(), terminalPurchase.toString())
                .contains("SUCCESS"));

        // Completing the request then finds the order paid; the ticket is counted through the
        // test's own sdk, so both SDK instances see the same wallet.
        assertNull(external.completeExternalPaymentRequest(request).getError());
        assertEquals(1, tickets(sdk, productId));
        assertPurchaseError(PurchaseError.CODE_ORDER_ALREADY_PAID, external.completeExternalPaymentRequest(request));
    }

    @Test
    public void anExternalSystemProvisionsTheExternalOrderRequest() throws Exception {
        // Only external-provisioning is allowed, so this SDK cannot finalise orders itself.
        final PurchaseUseCases external = sdkWithPurchaseModes("external-provisioning").getPurchaseUseCases();
        final OrderSummary order = external.createOrder(Arrays.asList(productId, productId)).getResponse();
        assertPurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND, external.finaliseOrder(order));
        assertPurchaseError(PurchaseError.CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND,
                purchase.getExternalOrderRequest(order));

        // The identifier comes back on the request, and the two identical product ids become one
        // item of quantity 2.
        final ExternalOrderRequest request = external.getExternalOrderRequest(order, "till-7").getResponse();
        assertEquals("till-7", request.getIdentifier());
        assertEquals(productId, request.getItems().get(0).getProductId());
        assertEquals(2, request.getItems().get(0).getQuantity());
        // The server issues the ticket straight to the request's app id, valid from now for
        // 86,400,000 ms, one day.
        server.addTicket(request.getAppId(), "Pass " + productId, "GBP", 400, System.currentTimeMillis(),
                System.currentTimeMillis() + 86400000L, 1, 90);
        // Completing the request then brings that ticket into the wallet.
        assertNull(external.completeExternalOrderRequest(request).getError());
        assertEquals(1, tickets(sdk, productId));
    }

    @Test
    public void thePayzoneBarcodeCarriesTheUsersAccount() throws Exception {
        final String username = "payzone-" + UUID.randomUUID() + "@example.com";
        // addAccount returns the account id that the barcode must carry.
        final String accountId = server.addAccount(username, "Secret123!");
        assertNull(sdk.getAccountUseCases().accountLogin(username, "Secret123!", false).getError());
        final String barcode = purchase.getPayzoneBarcode().getResponse();
        // The barcode is read as a dot-separated token whose second part is base64url-encoded JSON
        // claims.
        final JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(barcode.split("\\.")[1]),
                StandardCharsets.UTF_8));
        assertEquals(accountId, claims.getString("accountId"));
    }
}
