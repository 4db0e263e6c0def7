/*
 * Part of the server stand-in (see StandInServer): the product catalogue and transaction fees of
 * the broker, and the payment server's (FOrc) purchases, 3DS challenges, payment options and saved
 * cards.
 */
package com.belsavik.justride.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The broker's product lookup and fee calculation, answered from each brand's catalogue in
 * {@link StandInState}, and the payment server's purchase endpoints:
 * <ul>
 * <li>{@code POST /forc/v1/purchase/BRAND[-SUB]}, {@code POST /forc/v2/purchase/BRAND[-SUB]} and
 * {@code POST /forc/v1/purchase/storedvalue/BRAND[-SUB]};</li>
 * <li>{@code GET /forc/v1/payment/options/BRAND/PAYER}, {@code GET /forc/v1/cards/BRAND/PAYER}
 * and {@code DELETE /forc/v1/cards/BRAND/PAYER/TOKEN};</li>
 * <li>the card issuer's 3DS page, {@code POST /acs/challenge}, and the payment server's page the
 * issuer returns to, {@code POST /forc/v1/threeds/complete}.</li>
 * </ul>
 * Each payment server call carries a payment ("mpg") service token that the tokens call issued;
 * the payer is the token's account when logged in, or else its app. A purchase must name products
 * of the catalogue at their prices and pay their total plus the transaction fee (a percentage of
 * the total). Card and Google Pay payments, and any other kind an external terminal sends, are
 * billing: declined unless a test set payments paid. Once paid, the order's tickets join the
 * wallet of the buyer's account or device, and a new card that asked to be saved is saved. When a
 * test makes 3DS required, a card purchase of the second format is answered with a 3DS version 1
 * challenge instead, and the payment is decided when the issuer's page returns to the payment
 * server. A stored-value purchase spends the account's balance and is declined when it is too low.
 */
final class PurchaseHandlers {

    static final String PRODUCT_SERVICE_ERROR = "ProductServiceError";
    static final int CODE_NO_SUCH_PRODUCT = 100;
    static final int CODE_PRICE_MISMATCH = 101;
    static final int CODE_INVALID_REQUEST = 102;

    static final String MPG_SERVICE = "mpg";
    static final String OUTCOME_SUCCESS = "SUCCESS";
    static final String OUTCOME_DECLINED = "DECLINED";
    static final String OUTCOME_CHALLENGE = "CHALLENGE";
    static final String ERROR_DECLINED = "DECLINED";
    static final String CHALLENGE_TYPE_3DS1 = "3DS1";
    static final int SPLIT_PAYMENT_MINIMUM = 100;
    static final String GOOGLE_PAY_GATEWAY = "standin";
    static final String GOOGLE_PAY_GATEWAY_MERCHANT_ID = "standin-merchant";

    static final String PURCHASE_V1_PREFIX = "/forc/v1/purchase/";
    static final String PURCHASE_V2_PREFIX = "/forc/v2/purchase/";
    static final String STORED_VALUE_PATH = "storedvalue/";
    static final String PAYMENT_OPTIONS_PREFIX = "/forc/v1/payment/options/";
    static final String SAVED_CARDS_PREFIX = "/forc/v1/cards/";
    static final String THREE_DS_PREFIX = "/forc/v1/threeds/";
    static final String ACS_PREFIX = "/acs/";

    private static final String UTC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * A purchase request as read: who makes it, to which brand, and the order it names priced from
     * the catalogue; or the answer refusing it.
     */
    private static final class PurchaseRequest {
        StandInServer.Response refusal;
        JSONObject request;
        String brandId;
        String subBrandId;
        String appId;
        String accountId;
        PricedOrder order;

        /**
         * The payment server keeps saved cards under the account, or else the app.
         */
        String payerId() {
            return accountId != null ? accountId : appId;
        }
    }

    /**
     * The products a request names with their quantities, and what they cost with the fee; or why
     * the request cannot be priced.
     */
    private static final class PricedOrder {
        final List<StandInState.Product> products = new ArrayList<>();
        final List<Integer> quantities = new ArrayList<>();
        String currencyCode;
        int amount;
        String error;
    }

    private final StandInServer server;
    private final StandInState state;

    private PurchaseHandlers(final StandInServer server, final StandInState state) {
        this.server = server;
        this.state = state;
    }

    static void register(final StandInServer server, final BrokerEndpoint broker, final StandInState state) {
        final PurchaseHandlers handlers = new PurchaseHandlers(server, state);
        broker.addHandler("product/lookup", handlers::productLookup);
        broker.addHandler("fee/calculate", handlers::calculateFee);
        server.addEndpoint(PURCHASE_V1_PREFIX, handlers::purchaseV1);
        server.addEndpoint(PURCHASE_V2_PREFIX, handlers::purchaseV2);
        server.addEndpoint(PAYMENT_OPTIONS_PREFIX, handlers::paymentOptions);
        server.addEndpoint(SAVED_CARDS_PREFIX, handlers::savedCards);
        server.addEndpoint(THREE_DS_PREFIX, handlers::completeChallenge);
        server.addEndpoint(ACS_PREFIX, handlers::issuerChallengePage);
    }

    // The broker's catalogue and fees.

    /**
     * {"originStationId", "destinationStationId", "productIds", "date"} answered with
     * {"products": [...]}: the products with those ids; or else those between the stations given;
     * or else all of the brand's. It needs a device session.
     */
    private BrokerEndpoint.Reply productLookup(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final StandInState.Brand brand = state.findBrand(call.brandId);
        final JSONArray productIds = call.body.optJSONArray("productIds");
        final Integer originStationId = optInteger(call.body, "originStationId");
        final Integer destinationStationId = optInteger(call.body, "destinationStationId");
        final JSONArray products = new JSONArray();
        for (final StandInState.Product product : brand.products.values()) {
            final boolean wanted;
            if (productIds != null) {
                wanted = contains(productIds, product.productId);
            } else {
                wanted = (originStationId == null || originStationId.equals(product.originStationId))
                        && (destinationStationId == null || destinationStationId.equals(product.destinationStationId));
            }
            if (wanted) {
                products.put(productJson(product));
            }
        }
        return new BrokerEndpoint.Reply(new JSONObject().put("products", products));
    }

    private static JSONObject productJson(final StandInState.Product product) throws JSONException {
        final JSONObject json = new JSONObject()
                .put("productId", product.productId)
                .put("name", product.name)
                .put("price", TicketHandlers.price(product.currencyCode, product.amount))
                .put("requiredFeatures", new JSONArray(product.requiredFeatures));
        if (product.subBrandId != null) {
            json.put("subBrandId", product.subBrandId);
        }
        if (product.originStationId != null) {
            json.put("originStationId", product.originStationId.intValue());
        }
        if (product.destinationStationId != null) {
            json.put("destinationStationId", product.destinationStationId.intValue());
        }
        return json;
    }

    /**
     * {"lineItems": [{"productId", "quantity", "price"}], "totalPrice"} answered with
     * {"transactionFee": {"currencyCode", "amount"}}. The total must be what the catalogue
     * charges for the items. It needs a device session.
     */
    private BrokerEndpoint.Reply calculateFee(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final StandInState.Brand brand = state.findBrand(call.brandId);
        final JSONObject totalPrice = call.body.optJSONObject("totalPrice");
        final JSONArray lineItems = call.body.optJSONArray("lineItems");
        if (totalPrice == null || lineItems == null || lineItems.length() == 0) {
            return BrokerEndpoint.Reply.error(PRODUCT_SERVICE_ERROR, CODE_INVALID_REQUEST,
                    "Line items and their total price are needed");
        }
        final String currencyCode = totalPrice.optString("currencyCode");
        int total = 0;
        for (int index = 0; index < lineItems.length(); index++) {
            final JSONObject lineItem = lineItems.getJSONObject(index);
            final StandInState.Product product = brand.products.get(lineItem.optString("productId"));
            if (product == null) {
                return BrokerEndpoint.Reply.error(PRODUCT_SERVICE_ERROR, CODE_NO_SUCH_PRODUCT,
                        "No product " + lineItem.optString("productId"));
            }
            final int quantity = lineItem.optInt("quantity", 0);
            if (quantity < 1) {
                return BrokerEndpoint.Reply.error(PRODUCT_SERVICE_ERROR, CODE_INVALID_REQUEST,
                        "A line item needs a quantity of at least 1");
            }
            if (!product.currencyCode.equals(currencyCode)) {
                return BrokerEndpoint.Reply.error(PRODUCT_SERVICE_ERROR, CODE_PRICE_MISMATCH,
                        "Product " + product.productId + " is sold in " + product.currencyCode);
            }
            total += product.amount * quantity;
        }
        if (totalPrice.optInt("amount", -1) != total) {
            return BrokerEndpoint.Reply.error(PRODUCT_SERVICE_ERROR, CODE_PRICE_MISMATCH,
                    "The line items cost " + total + " " + currencyCode);
        }
        return new BrokerEndpoint.Reply(new JSONObject()
                .put("transactionFee", TicketHandlers.price(currencyCode, fee(total))));
    }

    /**
     * The transaction fee: the fee percentage of the total, rounded half up.
     */
    private int fee(final int total) {
        return (total * state.transactionFeePercent + 50) / 100;
    }

    // Purchases.

    /**
     * A first-format purchase, {"requestReference", "userIdentity", "amount", "originStationId",
     * "destinationStationId", "items", "emailAddress", "effectivePurchaseDate", "payments"}, whose
     * payments together pay the amount; or, under {@code storedvalue/}, a stored-value purchase.
     */
    private StandInServer.Response purchaseV1(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        if (path.startsWith(STORED_VALUE_PATH)) {
            return storedValuePurchase(method, path.substring(STORED_VALUE_PATH.length()), headers, body);
        }
        final PurchaseRequest purchase = readPurchase(method, path, headers, body);
        if (purchase.refusal != null) {
            return purchase.refusal;
        }
        final String requestReference = purchase.request.optString("requestReference");
        final JSONObject earlierAnswer = state.completedPayments.get(requestReference);
        if (earlierAnswer != null) {
            return json(200, earlierAnswer);
        }
        final JSONArray payments = purchase.request.optJSONArray("payments");
        if (payments == null || payments.length() == 0) {
            return error(400, "NO_PAYMENTS");
        }
        int paidAmount = 0;
        for (int index = 0; index < payments.length(); index++) {
            final JSONObject payment = payments.getJSONObject(index);
            paidAmount += payment.optInt("amount", 0);
            final String refusal = checkPaymentMethod(state, purchase.payerId(), payment);
            if (refusal != null) {
                return json(200, declined(requestReference, refusal));
            }
        }
        if (paidAmount != purchase.order.amount) {
            return error(400, "PAYMENT_AMOUNT_MISMATCH");
        }
        if (!state.paymentsPaid) {
            return json(200, declined(requestReference, ERROR_DECLINED));
        }
        return json(200, complete(purchase, payments));
    }

    /**
     * A second-format purchase, {"requestReference", "userIdentity", "amount", "returnUrl",
     * "payment", ...}, with one payment of the whole amount. When 3DS is required, a card payment
     * whose "auth3DSOptions" list a version 1 is answered with a challenge:
     * {"outcome": "CHALLENGE", "challenge": {"challengeType": "3DS1", "challengeV1": {"acsUrl",
     * "paReq", "md", "termUrl"}}}.
     */
    private StandInServer.Response purchaseV2(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final PurchaseRequest purchase = readPurchase(method, path, headers, body);
        if (purchase.refusal != null) {
            return purchase.refusal;
        }
        final String requestReference = purchase.request.optString("requestReference");
        final JSONObject earlierAnswer = state.completedPayments.get(requestReference);
        if (earlierAnswer != null) {
            return json(200, earlierAnswer);
        }
        final JSONObject payment = purchase.request.optJSONObject("payment");
        if (payment == null) {
            return error(400, "NO_PAYMENTS");
        }
        if (payment.optInt("amount", 0) != purchase.order.amount) {
            return error(400, "PAYMENT_AMOUNT_MISMATCH");
        }
        final String refusal = checkPaymentMethod(state, purchase.payerId(), payment);
        if (refusal != null) {
            return json(200, declined(requestReference, refusal));
        }
        if (state.threeDSecureRequired && (payment.has("newCard") || payment.has("savedCard"))) {
            if (!supports3DS1(payment)) {
                return json(200, declined(requestReference, "3DS_REQUIRED"));
            }
            final StandInState.Challenge challenge = new StandInState.Challenge(state.randomText(16),
                    state.randomText(24), state.randomText(24), "https://" + server.getHostname() + THREE_DS_PREFIX
                    + "complete", purchase.brandId, purchase.subBrandId, purchase.request,
                    new JSONObject().put("appId", purchase.appId).put("accountId", purchase.accountId));
            state.challenges.put(challenge.md, challenge);
            return json(200, new JSONObject()
                    .put("outcome", OUTCOME_CHALLENGE)
                    .put("requestReference", requestReference)
                    .put("challenge", new JSONObject()
                            .put("challengeType", CHALLENGE_TYPE_3DS1)
                            .put("challengeV1", new JSONObject()
                                    .put("acsUrl", "https://" + server.getHostname() + ACS_PREFIX + "challenge")
                                    .put("paReq", challenge.paReq)
                                    .put("md", challenge.md)
                                    .put("termUrl", challenge.termUrl))));
        }
        if (!state.paymentsPaid) {
            return json(200, declined(requestReference, ERROR_DECLINED));
        }
        return json(200, complete(purchase, new JSONArray().put(payment)));
    }

    private static boolean supports3DS1(final JSONObject payment) {
        final JSONObject options = payment.optJSONObject("auth3DSOptions");
        final JSONArray versions = options == null ? null : options.optJSONArray("supported3DSVersions");
        for (int index = 0; versions != null && index < versions.length(); index++) {
            if (versions.optString(index).startsWith("1.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The card issuer's page, opened with the challenge's form fields PaReq, MD and TermUrl. The
     * stand-in issuer authenticates the card holder at once and answers a page that posts PaRes
     * and MD on to TermUrl.
     */
    private StandInServer.Response issuerChallengePage(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) {
        if (!"POST".equals(method) || !"challenge".equals(path)) {
            return notFound(path);
        }
        final Map<String, String> form = parseQuery(new String(body, StandardCharsets.UTF_8));
        final StandInState.Challenge challenge = state.challenges.get(form.get("MD"));
        if (challenge == null || !challenge.paReq.equals(form.get("PaReq"))) {
            return new StandInServer.Response(400, "Unknown challenge".getBytes(StandardCharsets.UTF_8),
                    "text/plain");
        }
        final String termUrl = form.containsKey("TermUrl") ? form.get("TermUrl") : challenge.termUrl;
        final String page = "<html><body onload=\"document.forms[0].submit()\">"
                + "<form method=\"POST\" action=\"" + htmlEscape(termUrl) + "\">"
                + "<input type=\"hidden\" name=\"PaRes\" value=\"" + htmlEscape(challenge.paRes) + "\">"
                + "<input type=\"hidden\" name=\"MD\" value=\"" + htmlEscape(challenge.md) + "\">"
                + "</form></body></html>";
        return new StandInServer.Response(200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /**
     * The payment server's page the issuer returns to, with the form fields PaRes and MD. It ends
     * the challenge and decides the payment, answering as a purchase does.
     */
    private StandInServer.Response completeChallenge(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        if (!"POST".equals(method) || !"complete".equals(path)) {
            return notFound(path);
        }
        final Map<String, String> form = parseQuery(new String(body, StandardCharsets.UTF_8));
        final StandInState.Challenge challenge = state.challenges.remove(form.get("MD"));
        if (challenge == null) {
            return error(404, "NO_SUCH_CHALLENGE");
        }
        final String requestReference = challenge.request.optString("requestReference");
        if (!challenge.paRes.equals(form.get("PaRes"))) {
            return json(200, declined(requestReference, "3DS_FAILED"));
        }
        final PurchaseRequest purchase = new PurchaseRequest();
        purchase.request = challenge.request;
        purchase.brandId = challenge.brandId;
        purchase.subBrandId = challenge.subBrandId;
        purchase.appId = optText(challenge.claims, "appId");
        purchase.accountId = optText(challenge.claims, "accountId");
        purchase.order = priceOrder(purchase.brandId, purchase.subBrandId, purchase.request);
        if (purchase.order.error != null) {
            return error(400, purchase.order.error);
        }
        if (!state.paymentsPaid) {
            return json(200, declined(requestReference, ERROR_DECLINED));
        }
        return json(200, complete(purchase, new JSONArray().put(challenge.request.getJSONObject("payment"))));
    }

    /**
     * {"requestReference", "userIdentity", "amount", "originStationId", "destinationStationId",
     * "items", "effectivePurchaseDate"} paid from the balance of the account, answered with
     * {"outcome", "error", "purchaseId", "requestReference", "balance", "currencyCode"}.
     */
    private StandInServer.Response storedValuePurchase(
            final String method,
            final String path,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final PurchaseRequest purchase = readPurchase(method, path, headers, body);
        if (purchase.refusal != null) {
            return purchase.refusal;
        }
        final String requestReference = purchase.request.optString("requestReference");
        final JSONObject earlierAnswer = state.completedPayments.get(requestReference);
        if (earlierAnswer != null) {
            return json(200, earlierAnswer);
        }
        if (purchase.accountId == null || !state.accounts.containsKey(purchase.accountId)) {
            return json(200, declined(requestReference, "NO_STORED_VALUE_ACCOUNT"));
        }
        final StandInState.Pot pot = state.pot(purchase.accountId);
        if (!pot.currencyCode.equals(purchase.order.currencyCode)) {
            return json(200, declined(requestReference, "CURRENCY_MISMATCH"));
        }
        if (pot.amount < purchase.order.amount) {
            return json(200, declined(requestReference, "INSUFFICIENT_FUNDS")
                    .put("balance", pot.amount)
                    .put("currencyCode", pot.currencyCode));
        }
        pot.amount -= purchase.order.amount;
        pot.ledgerPosition++;
        final JSONObject answer = complete(purchase, new JSONArray())
                .put("balance", pot.amount)
                .put("currencyCode", pot.currencyCode);
        state.completedPayments.put(requestReference, answer);
        return json(200, answer);
    }

    /**
     * Reads a purchase made to BRAND[-SUB] with a payment service token whose app and account are
     * those of the request's "userIdentity", and prices its order.
     */
    private PurchaseRequest readPurchase(
            final String method,
            final String fullBrandId,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final PurchaseRequest purchase = new PurchaseRequest();
        if (!"POST".equals(method) || fullBrandId.isEmpty() || fullBrandId.contains("/")) {
            purchase.refusal = notFound(fullBrandId);
            return purchase;
        }
        final JSONObject claims = state.serviceTokenClaims(headers.get("authorization"), MPG_SERVICE);
        if (claims == null) {
            purchase.refusal = error(401, "UNAUTHORIZED");
            return purchase;
        }
        purchase.request = jsonBody(body);
        if (purchase.request == null) {
            purchase.refusal = error(400, "INVALID_REQUEST");
            return purchase;
        }
        final JSONObject userIdentity = purchase.request.optJSONObject("userIdentity");
        purchase.appId = userIdentity == null ? null : optText(userIdentity, "appId");
        purchase.accountId = userIdentity == null ? null : optText(userIdentity, "accountId");
        if (purchase.appId == null || !purchase.appId.equals(optText(claims, "appId"))
                || !Objects.equals(purchase.accountId, optText(claims, "accountId"))) {
            purchase.refusal = error(403, "FORBIDDEN");
            return purchase;
        }
        if (purchase.request.has("effectivePurchaseDate")
                && parseUtcDate(purchase.request.optString("effectivePurchaseDate")) == null) {
            purchase.refusal = error(400, "INVALID_EFFECTIVE_PURCHASE_DATE");
            return purchase;
        }
        final String[] brandAndSubBrand = splitBrandId(state, fullBrandId);
        purchase.brandId = brandAndSubBrand[0];
        purchase.subBrandId = brandAndSubBrand[1];
        purchase.order = priceOrder(purchase.brandId, purchase.subBrandId, purchase.request);
        if (purchase.order.error != null) {
            purchase.refusal = error(400, purchase.order.error);
        }
        return purchase;
    }

    /**
     * Prices the request's "items" from the brand's catalogue: each must be a product of the
     * sub-brand priced at its price times the quantity, for its own stations when it has any, all
     * in one currency; and the request's "amount" must be their total plus the fee.
     */
    private PricedOrder priceOrder(final String brandId, final String subBrandId, final JSONObject request)
            throws JSONException {
        final PricedOrder order = new PricedOrder();
        final StandInState.Brand brand = state.findBrand(brandId);
        final JSONArray items = request.optJSONArray("items");
        if (items == null || items.length() == 0) {
            order.error = "NO_ITEMS";
            return order;
        }
        final Integer originStationId = optInteger(request, "originStationId");
        final Integer destinationStationId = optInteger(request, "destinationStationId");
        int total = 0;
        for (int index = 0; index < items.length(); index++) {
            final JSONObject item = items.getJSONObject(index);
            final StandInState.Product product = brand.products.get(item.optString("productId"));
            final JSONObject price = item.optJSONObject("price");
            final int quantity = item.optInt("quantity", 0);
            if (product == null) {
                order.error = "UNKNOWN_PRODUCT";
                return order;
            }
            if (quantity < 1 || price == null) {
                order.error = "INVALID_ITEM";
                return order;
            }
            if (!Objects.equals(product.subBrandId, subBrandId)) {
                order.error = "WRONG_SUB_BRAND";
                return order;
            }
            if ((product.originStationId != null && !product.originStationId.equals(originStationId))
                    || (product.destinationStationId != null
                    && !product.destinationStationId.equals(destinationStationId))) {
                order.error = "WRONG_STATIONS";
                return order;
            }
            if (price.optInt("amount", -1) != product.amount * quantity
                    || !product.currencyCode.equals(price.optString("currencyCode"))
                    || (order.currencyCode != null && !order.currencyCode.equals(product.currencyCode))) {
                order.error = "PRICE_MISMATCH";
                return order;
            }
            order.currencyCode = product.currencyCode;
            order.products.add(product);
            order.quantities.add(quantity);
            total += product.amount * quantity;
        }
        order.amount = total + fee(total);
        final JSONObject amount = request.optJSONObject("amount");
        if (amount == null || amount.optInt("amount", -1) != order.amount
                || !order.currencyCode.equals(amount.optString("currencyCode"))) {
            order.error = "AMOUNT_MISMATCH";
        }
        return order;
    }

    /**
     * Issues the order's tickets, each line item its own refund group, from the effective
     * purchase date (or now) for each product's validity; saves the new cards that asked to be;
     * and keeps the answer for repeats of the request.
     */
    private JSONObject complete(final PurchaseRequest purchase, final JSONArray payments) throws JSONException {
        final String purchaseId = "PUR-" + UUID.randomUUID();
        final Long effectivePurchaseDate = purchase.request.has("effectivePurchaseDate")
                ? parseUtcDate(purchase.request.getString("effectivePurchaseDate")) : null;
        final long validFrom = effectivePurchaseDate != null ? effectivePurchaseDate : System.currentTimeMillis();
        for (int line = 0; line < purchase.order.products.size(); line++) {
            final StandInState.Product product = purchase.order.products.get(line);
            final String groupId = "G-" + purchaseId + "-" + (line + 1);
            for (int unit = 0; unit < purchase.order.quantities.get(line); unit++) {
                final TicketHandlers.NewTicket newTicket = new TicketHandlers.NewTicket();
                newTicket.appId = purchase.appId;
                newTicket.accountId = purchase.accountId;
                newTicket.purchaseId = purchaseId;
                newTicket.groupId = groupId;
                newTicket.productName = product.name;
                newTicket.fareType = product.fareType;
                newTicket.currencyCode = product.currencyCode;
                newTicket.amount = product.amount;
                newTicket.validFromTimestamp = validFrom;
                newTicket.validToTimestamp = validFrom + product.validityMinutes * 60 * 1000L;
                newTicket.maxActivations = product.maxActivations;
                newTicket.activationDurationMinutes = product.activationDurationMinutes;
                TicketHandlers.issue(state, newTicket);
            }
        }
        final JSONArray paymentReferences = new JSONArray();
        for (int index = 0; index < payments.length(); index++) {
            saveCardIfAsked(state, purchase.payerId(), payments.getJSONObject(index));
            paymentReferences.put(new JSONObject().put("merchantReference", "MR-" + state.randomDigits(12)));
        }
        final String requestReference = purchase.request.optString("requestReference");
        final JSONObject answer = new JSONObject()
                .put("outcome", OUTCOME_SUCCESS)
                .put("purchaseId", purchaseId)
                .put("requestReference", requestReference)
                .put("paymentReferences", paymentReferences);
        state.completedPayments.put(requestReference, answer);
        return answer;
    }

    static JSONObject declined(final String requestReference, final String error) throws JSONException {
        return new JSONObject()
                .put("outcome", OUTCOME_DECLINED)
                .put("error", error)
                .put("requestReference", requestReference);
    }

    // Payment methods and saved cards.

    /**
     * @return why the payment server refuses the payment's method before billing it, such as
     * "CVV_FAIL", or null. A new card needs a number that passes the Luhn check, an expiry date
     * "MM/YY" not past and a security code of 3 or 4 digits; a saved card must be one the payer
     * saved. Any other kind of payment, such as an external terminal's, is billed as it comes.
     */
    static String checkPaymentMethod(final StandInState state, final String payerId, final JSONObject payment) {
        final JSONObject newCard = payment.optJSONObject("newCard");
        final JSONObject savedCard = payment.optJSONObject("savedCard");
        final JSONObject googlePayToken = payment.optJSONObject("googlePayToken");
        if (newCard != null) {
            if (!isCardNumber(newCard.optString("cardNumber"))) {
                return "INVALID_CARD";
            }
            if (!isUnexpired(newCard.optString("expiryDate"))) {
                return "CARD_EXPIRED";
            }
            if (!newCard.optString("securityCode").matches("\\d{3,4}")) {
                return "CVV_FAIL";
            }
        } else if (savedCard != null) {
            if (findSavedCard(state, payerId, savedCard.optString("token")) == null) {
                return "INVALID_TOKEN";
            }
            if (savedCard.has("securityCode") && !savedCard.optString("securityCode").matches("\\d{3,4}")) {
                return "CVV_FAIL";
            }
        } else if (googlePayToken != null && googlePayToken.optString("token").isEmpty()) {
            return "INVALID_TOKEN";
        }
        return null;
    }

    private static boolean isCardNumber(final String cardNumber) {
        if (!cardNumber.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int index = 0; index < cardNumber.length(); index++) {
            int digit = cardNumber.charAt(cardNumber.length() - 1 - index) - '0';
            if (index % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * A card is valid to the end of its expiry month.
     */
    private static boolean isUnexpired(final String expiryDate) {
        if (!expiryDate.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            return false;
        }
        final int month = Integer.parseInt(expiryDate.substring(0, 2));
        final int year = 2000 + Integer.parseInt(expiryDate.substring(3));
        final Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        final int currentYear = now.get(Calendar.YEAR);
        return year > currentYear || (year == currentYear && month >= now.get(Calendar.MONTH) + 1);
    }

    /**
     * Saves a paid new card whose "shouldSave" is set, once for each type, last digits and expiry.
     */
    static void saveCardIfAsked(final StandInState state, final String payerId, final JSONObject payment) {
        final JSONObject newCard = payment.optJSONObject("newCard");
        if (newCard == null || !newCard.optBoolean("shouldSave", false)) {
            return;
        }
        final String cardNumber = newCard.optString("cardNumber");
        final String cardType = cardType(cardNumber);
        final String lastFourDigits = cardNumber.substring(cardNumber.length() - 4);
        final String expiryDate = newCard.optString("expiryDate");
        List<StandInState.SavedCard> cards = state.savedCards.get(payerId);
        if (cards == null) {
            cards = new ArrayList<>();
            state.savedCards.put(payerId, cards);
        }
        for (final StandInState.SavedCard card : cards) {
            if (card.cardType.equals(cardType) && card.lastFourDigits.equals(lastFourDigits)
                    && card.expiryDate.equals(expiryDate)) {
                return;
            }
        }
        cards.add(new StandInState.SavedCard("card-" + state.randomText(12), cardType, lastFourDigits, expiryDate));
    }

    private static String cardType(final String cardNumber) {
        if (cardNumber.startsWith("4")) {
            return "VISA";
        }
        // The brand is guessed from the first digits only, which is coarser than real card-range
        // tables. Every number starting with 5 is named MASTERCARD, including 50 and 56 to 59,
        // while Mastercard's 2221 to 2720 range falls through to "CARD".
        if (cardNumber.startsWith("5")) {
            return "MASTERCARD";
        }
        if (cardNumber.startsWith("34") || cardNumber.startsWith("37")) {
            return "AMEX";
        }
        return "CARD";
    }

    static StandInState.SavedCard findSavedCard(final StandInState state, final String payerId, final String token) {
        final List<StandInState.SavedCard> cards = state.savedCards.get(payerId);
        for (int index = 0; cards != null && index < cards.size(); index++) {
            if (cards.get(index).token.equals(token)) {
                return cards.get(index);
            }
        }
        return null;
    }

    /**
     * The card payment option with the payer's saved cards as its items.
     */
    static JSONObject cardPaymentOption(final StandInState state, final String payerId) throws JSONException {
        final JSONArray items = new JSONArray();
        final List<StandInState.SavedCard> cards = state.savedCards.get(payerId);
        for (int index = 0; cards != null && index < cards.size(); index++) {
            final StandInState.SavedCard card = cards.get(index);
            items.put(new JSONObject()
                    .put("type", card.cardType)
                    .put("token", card.token)
                    .put("lastFourDigits", card.lastFourDigits)
                    .put("expiryDate", card.expiryDate));
        }
        return new JSONObject()
                .put("type", "CARD")
                .put("canSave", true)
                .put("supports3ds", true)
                .put("items", items);
    }

    /**
     * {@code GET BRAND/PAYER} answered with {"items": [payment option...]}: cards with the
     * payer's saved ones, Google Pay, split payments and, for an account, its stored value.
     */
    private StandInServer.Response paymentOptions(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final String[] parts = path.split("/");
        if (!"GET".equals(method) || parts.length != 2) {
            return notFound(path);
        }
        final JSONObject claims = state.serviceTokenClaims(headers.get("authorization"), MPG_SERVICE);
        if (claims == null) {
            return error(401, "UNAUTHORIZED");
        }
        if (!parts[1].equals(payerId(claims))) {
            return error(403, "FORBIDDEN");
        }
        final JSONArray items = new JSONArray()
                .put(cardPaymentOption(state, parts[1]))
                .put(new JSONObject()
                        .put("type", "GOOGLE_PAY")
                        .put("gateway", GOOGLE_PAY_GATEWAY)
                        .put("gatewayMerchantId", GOOGLE_PAY_GATEWAY_MERCHANT_ID)
                        .put("networks", new JSONArray().put("VISA").put("MASTERCARD"))
                        .put("methods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS")))
                .put(new JSONObject()
                        .put("type", "SPLIT")
                        .put("items", new JSONArray().put(new JSONObject().put("lowerLimit", SPLIT_PAYMENT_MINIMUM))));
        if (optText(claims, "accountId") != null) {
            items.put(new JSONObject().put("type", "STORED_VALUE"));
        }
        return json(200, new JSONObject().put("items", items));
    }

    /**
     * {@code GET BRAND/PAYER} answered with {"cards": [{"savedToken", "cardType",
     * "lastFourDigits", "expiryDate"}]}, and {@code DELETE BRAND/PAYER/TOKEN}, which forgets the
     * card.
     */
    private StandInServer.Response savedCards(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final String[] parts = path.split("/");
        final boolean list = "GET".equals(method) && parts.length == 2;
        final boolean remove = "DELETE".equals(method) && parts.length == 3;
        if (!list && !remove) {
            return notFound(path);
        }
        final JSONObject claims = state.serviceTokenClaims(headers.get("authorization"), MPG_SERVICE);
        if (claims == null) {
            return error(401, "UNAUTHORIZED");
        }
        if (!parts[1].equals(payerId(claims))) {
            return error(403, "FORBIDDEN");
        }
        if (remove) {
            final StandInState.SavedCard card = findSavedCard(state, parts[1], parts[2]);
            if (card == null) {
                return error(404, "NO_SUCH_CARD");
            }
            state.savedCards.get(parts[1]).remove(card);
            return new StandInServer.Response(204, new byte[0], "application/json; charset=utf-8");
        }
        final JSONArray cards = new JSONArray();
        final List<StandInState.SavedCard> savedCards = state.savedCards.get(parts[1]);
        for (int index = 0; savedCards != null && index < savedCards.size(); index++) {
            final StandInState.SavedCard card = savedCards.get(index);
            cards.put(new JSONObject()
                    .put("savedToken", card.token)
                    .put("cardType", card.cardType)
                    .put("lastFourDigits", card.lastFourDigits)
                    .put("expiryDate", card.expiryDate));
        }
        return json(200, new JSONObject().put("cards", cards));
    }

    /**
     * @return the id the payment server keeps a token's payer under: its account, or else its
     * app.
     */
    static String payerId(final JSONObject claims) {
        final String accountId = optText(claims, "accountId");
        return accountId != null ? accountId : optText(claims, "appId");
    }

    // Shared helpers.

    /**
     * @return the brand and sub-brand of a payment server path's BRAND[-SUB]: the whole when it
     * names a brand the stand-in knows or has no hyphen, otherwise split at the last hyphen.
     */
    static String[] splitBrandId(final StandInState state, final String fullBrandId) {
        final int hyphen = fullBrandId.lastIndexOf('-');
        if (state.brands.containsKey(fullBrandId) || hyphen < 0) {
            return new String[] {fullBrandId, null};
        }
        return new String[] {fullBrandId.substring(0, hyphen), fullBrandId.substring(hyphen + 1)};
    }

    private static boolean contains(final JSONArray values, final String value) {
        for (int index = 0; index < values.length(); index++) {
            if (value.equals(values.optString(index))) {
                return true;
            }
        }
        return false;
    }

    private static Integer optInteger(final JSONObject json, final String key) {
        return json.isNull(key) ? null : json.optInt(key);
    }

    /**
     * @return the string at the key, or null when it is absent, null or empty.
     */
    static String optText(final JSONObject json, final String key) {
        if (json.isNull(key)) {
            return null;
        }
        final String value = json.optString(key);
        return value.isEmpty() ? null : value;
    }

    /**
     * @return the request body read as a JSON object, or null when it is not one.
     */
    static JSONObject jsonBody(final byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (final JSONException e) {
            return null;
        }
    }

    /**
     * @return the epoch milliseconds of a "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" date, or null.
     */
    static Long parseUtcDate(final String date) {
        final SimpleDateFormat format = new SimpleDateFormat(UTC_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (final ParseException e) {
            return null;
        }
    }

    private static String htmlEscape(final String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Reads a URL query or form body into its names and values.
     */
    static Map<String, String> parseQuery(final String query) {
        final Map<String, String> parameters = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return parameters;
        }
        for (final String pair : query.split("&")) {
            final int equals = pair.indexOf('=');
            try {
                if (equals < 0) {
                    parameters.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            } catch (final java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return parameters;
    }

    static StandInServer.Response json(final int status, final JSONObject body) {
        return new StandInServer.Response(status, body.toString().getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    static StandInServer.Response error(final int status, final String reason) throws JSONException {
        return json(status, new JSONObject().put("error", reason));
    }

    static StandInServer.Response notFound(final String path) {
        return new StandInServer.Response(404, ("No endpoint for " + path).getBytes(StandardCharsets.UTF_8),
                "text/plain");
    }
}
