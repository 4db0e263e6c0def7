/*
 * Part of the server stand-in (see StandInServer): stored value: the balance the ETA rider API
 * gives, the payment server's top-up instruments and top-ups, and InComm's cash top-up barcodes.
 */
package com.belsavik.justride.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * The stored-value endpoints, answered from each account's pot in {@link StandInState}:
 * <ul>
 * <li>{@code GET /edge/eta/v1/rider/BRAND/account/ACCOUNT_ID/balance}, with an ETA ("eta")
 * service token of that account;</li>
 * <li>{@code GET /forc/v1/topup/instruments/BRAND/ACCOUNT_ID} and {@code POST /forc/v1/topup/BRAND},
 * with a payment ("mpg") service token of that account;</li>
 * <li>{@code POST /incomm/barcode}, the url the INCOMM cash option names, which InComm's
 * service answers for a device without a token.</li>
 * </ul>
 * A top-up must be within the pot's top-up limits and in its currency. It is billing: declined
 * unless a test set payments paid; once paid, the balance grows, the ledger position moves and the
 * top-up joins the account's history. A cash barcode raises the balance when a test pays it at a
 * store ({@link StandInServer#payInCommBarcode}).
 */
final class StoredValueHandlers {

    static final String ETA_PREFIX = "/edge/eta/v1/rider/";
    static final String TOP_UP_PREFIX = "/forc/v1/topup/";
    static final String INCOMM_PREFIX = "/incomm/";
    static final String ETA_SERVICE = "eta";
    static final String TOP_UP_TYPE = "TOPUP";
    static final String TOP_UPS_HISTORY_TYPE = "sva.top_ups";
    static final String INCOMM_TYPE = "INCOMM";
    static final String INCOMM_UPC = "123456789012";
    static final String INCOMM_BILLER_ID = "standin-biller";
    static final long INCOMM_BARCODE_LIFETIME_MILLISECONDS = 7L * 24 * 60 * 60 * 1000;

    private final StandInServer server;
    private final StandInState state;

    private StoredValueHandlers(final StandInServer server, final StandInState state) {
        this.server = server;
        this.state = state;
    }

    static void register(final StandInServer server, final StandInState state) {
        final StoredValueHandlers handlers = new StoredValueHandlers(server, state);
        server.addEndpoint(ETA_PREFIX, handlers::balance);
        server.addEndpoint(TOP_UP_PREFIX, handlers::topUps);
        server.addEndpoint(INCOMM_PREFIX, handlers::inCommBarcode);
    }

    /**
     * {@code GET BRAND/account/ACCOUNT_ID/balance} answered with the balance.
     */
    private StandInServer.Response balance(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final String[] parts = path.split("/");
        if (!"GET".equals(method) || parts.length != 4 || !"account".equals(parts[1]) || !"balance".equals(parts[3])) {
            return PurchaseHandlers.notFound(path);
        }
        final JSONObject claims = state.serviceTokenClaims(headers.get("authorization"), ETA_SERVICE);
        if (claims == null) {
            return PurchaseHandlers.error(401, "UNAUTHORIZED");
        }
        if (!parts[2].equals(PurchaseHandlers.optText(claims, "accountId"))) {
            return PurchaseHandlers.error(403, "FORBIDDEN");
        }
        if (!state.accounts.containsKey(parts[2])) {
            return PurchaseHandlers.error(404, "NO_SUCH_ACCOUNT");
        }
        return PurchaseHandlers.json(200, balanceJson(state.pot(parts[2])));
    }

    /**
     * {"pots": {"primary": {"amount", "currencyCode", "topUpRestrictions": {"min", "max"}}},
     * "ledgerPosition", "healthStatus", "status"}.
     */
    static JSONObject balanceJson(final StandInState.Pot pot) throws JSONException {
        return new JSONObject()
                .put("pots", new JSONObject().put("primary", new JSONObject()
                        .put("amount", pot.amount)
                        .put("currencyCode", pot.currencyCode)
                        .put("topUpRestrictions", new JSONObject()
                                .put("min", pot.minimumTopUp)
                                .put("max", pot.maximumTopUp))))
                .put("ledgerPosition", String.valueOf(pot.ledgerPosition))
                .put("healthStatus", pot.amount >= 0 ? "HEALTHY" : "NEGATIVE_BALANCE")
                .put("status", "ACTIVE");
    }

    private StandInServer.Response topUps(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final String[] parts = path.split("/");
        if ("GET".equals(method) && parts.length == 3 && "instruments".equals(parts[0])) {
            return instruments(parts[2], headers);
        }
        if ("POST".equals(method) && parts.length == 1 && !parts[0].isEmpty()) {
            return topUp(headers, body);
        }
        return PurchaseHandlers.notFound(path);
    }

    /**
     * {@code GET instruments/BRAND/ACCOUNT_ID} answered with {"items": [payment option...],
     * "topUpInfo": balance}: cards with the account's saved ones, and cash at InComm stores.
     */
    private StandInServer.Response instruments(final String accountId, final Map<String, String> headers)
            throws JSONException {
        final JSONObject claims = state.serviceTokenClaims(headers.get("authorization"), PurchaseHandlers.MPG_SERVICE);
        if (claims == null) {
            return PurchaseHandlers.error(401, "UNAUTHORIZED");
        }
        if (!accountId.equals(PurchaseHandlers.optText(claims, "accountId"))) {
            return PurchaseHandlers.error(403, "FORBIDDEN");
        }
        if (!state.accounts.containsKey(accountId)) {
            return PurchaseHandlers.error(404, "NO_SUCH_ACCOUNT");
        }
        final StandInState.Pot pot = state.pot(accountId);
        final JSONArray items = new JSONArray()
                .put(PurchaseHandlers.cardPaymentOption(state, accountId))
                .put(new JSONObject()
                        .put("type", "CASH")
                        .put("items", new JSONArray().put(new JSONObject()
                                .put("type", INCOMM_TYPE)
                                .put("url", "https://" + server.getHostname() + INCOMM_PREFIX + "barcode")
                                .put("upc", INCOMM_UPC)
                                .put("billerId", INCOMM_BILLER_ID)
                                .put("lowerLimit", pot.minimumTopUp)
                                .put("upperLimit", pot.maximumTopUp))));
        return PurchaseHandlers.json(200, new JSONObject()
                .put("items", items)
                .put("topUpInfo", balanceJson(pot)));
    }

    /**
     * {"amount": {"amount", "currencyCode"}, "payments", "type": "TOPUP", "requestReference",
     * "ledgerPosition", "accountId", "userIdentity"} answered with {"balance", "error", "outcome",
     * "currencyCode", "paymentReferences", "purchaseId", "requestReference"}.
     */
    private StandInServer.Response topUp(final Map<String, String> headers, final byte[] body) throws JSONException {
        final JSONObject claims = state.serviceTokenClaims(headers.get("authorization"), PurchaseHandlers.MPG_SERVICE);
        if (claims == null) {
            return PurchaseHandlers.error(401, "UNAUTHORIZED");
        }
        final JSONObject request = PurchaseHandlers.jsonBody(body);
        if (request == null) {
            return PurchaseHandlers.error(400, "INVALID_REQUEST");
        }
        final String accountId = PurchaseHandlers.optText(request, "accountId");
        final JSONObject userIdentity = request.optJSONObject("userIdentity");
        if (accountId == null || userIdentity == null
                || !accountId.equals(PurchaseHandlers.optText(claims, "accountId"))
                || !Objects.equals(PurchaseHandlers.optText(userIdentity, "accountId"), accountId)
                || !Objects.equals(PurchaseHandlers.optText(userIdentity, "appId"),
                PurchaseHandlers.optText(claims, "appId"))) {
            return PurchaseHandlers.error(403, "FORBIDDEN");
        }
        final StandInState.Account account = state.accounts.get(accountId);
        if (account == null) {
            return PurchaseHandlers.error(404, "NO_SUCH_ACCOUNT");
        }
        final JSONObject amount = request.optJSONObject("amount");
        if (!TOP_UP_TYPE.equals(request.optString("type")) || amount == null) {
            return PurchaseHandlers.error(400, "INVALID_REQUEST");
        }
        final String requestReference = request.optString("requestReference");
        final JSONObject earlierAnswer = state.completedPayments.get(requestReference);
        if (earlierAnswer != null) {
            return PurchaseHandlers.json(200, earlierAnswer);
        }

        final StandInState.Pot pot = state.pot(accountId);
        final long topUpAmount = amount.optLong("amount", -1);
        if (!pot.currencyCode.equals(amount.optString("currencyCode"))) {
            return PurchaseHandlers.json(200, PurchaseHandlers.declined(requestReference, "CURRENCY_MISMATCH"));
        }
        if (topUpAmount < pot.minimumTopUp || topUpAmount > pot.maximumTopUp) {
            return PurchaseHandlers.json(200, PurchaseHandlers.declined(requestReference, "AMOUNT_OUT_OF_RANGE"));
        }
        final JSONArray payments = request.optJSONArray("payments");
        if (payments == null || payments.length() == 0) {
            return PurchaseHandlers.error(400, "NO_PAYMENTS");
        }
        long paidAmount = 0;
        for (int index = 0; index < payments.length(); index++) {
            final JSONObject payment = payments.getJSONObject(index);
            paidAmount += payment.optLong("amount", 0);
            final String refusal = PurchaseHandlers.checkPaymentMethod(state, accountId, payment);
            if (refusal != null) {
                return PurchaseHandlers.json(200, PurchaseHandlers.declined(requestReference, refusal));
            }
        }
        if (paidAmount != topUpAmount) {
            return PurchaseHandlers.error(400, "PAYMENT_AMOUNT_MISMATCH");
        }
        if (!state.paymentsPaid) {
            return PurchaseHandlers.json(200, PurchaseHandlers.declined(requestReference,
                    PurchaseHandlers.ERROR_DECLINED));
        }

        final String purchaseId = "TOP-" + UUID.randomUUID();
        credit(account, pot, topUpAmount, purchaseId);
        final JSONArray paymentReferences = new JSONArray();
        for (int index = 0; index < payments.length(); index++) {
            PurchaseHandlers.saveCardIfAsked(state, accountId, payments.getJSONObject(index));
            paymentReferences.put(new JSONObject().put("merchantReference", "MR-" + state.randomDigits(12)));
        }
        final JSONObject answer = new JSONObject()
                .put("balance", pot.amount)
                .put("outcome", PurchaseHandlers.OUTCOME_SUCCESS)
                .put("currencyCode", pot.currencyCode)
                .put("paymentReferences", paymentReferences)
                .put("purchaseId", purchaseId)
                .put("requestReference", requestReference);
        state.completedPayments.put(requestReference, answer);
        return PurchaseHandlers.json(200, answer);
    }

    /**
     * Raises the balance, moves the ledger position and records the top-up in the account's
     * history. The caller holds the state's lock.
     */
    private static void credit(
            final StandInState.Account account,
            final StandInState.Pot pot,
            final long amount,
            final String purchaseId
    ) throws JSONException {
        pot.amount += amount;
        pot.ledgerPosition++;
        account.history.add(new JSONObject()
                .put("type", TOP_UPS_HISTORY_TYPE)
                .put("doc", new JSONObject()
                        .put("serverTimestamp", System.currentTimeMillis())
                        .put("purchaseId", purchaseId)
                        .put("amount", new JSONObject().put("amount", amount).put("currencyCode", pot.currencyCode))
                        .put("balance", new JSONObject().put("amount", pot.amount)
                                .put("currencyCode", pot.currencyCode))));
    }

    /**
     * {@code POST barcode} with {"brand", "requestReference", "userIdentity", "upc", "billerId",
     * "restrictions": {"currencyCode", "lowerLimit", "upperLimit"}, "userEmail"} answered with
     * {"barcode", "expirationDate"}: a barcode the account can pay cash against, within the
     * limits, for a week.
     */
    private StandInServer.Response inCommBarcode(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        if (!"POST".equals(method) || !"barcode".equals(path)) {
            return PurchaseHandlers.notFound(path);
        }
        final JSONObject request = PurchaseHandlers.jsonBody(body);
        if (request == null) {
            return PurchaseHandlers.error(400, "INVALID_REQUEST");
        }
        if (!INCOMM_UPC.equals(request.optString("upc")) || !INCOMM_BILLER_ID.equals(request.optString("billerId"))) {
            return PurchaseHandlers.error(400, "UNKNOWN_BILLER");
        }
        final JSONObject userIdentity = request.optJSONObject("userIdentity");
        final String appId = userIdentity == null ? null : PurchaseHandlers.optText(userIdentity, "appId");
        final String accountId = userIdentity == null ? null : PurchaseHandlers.optText(userIdentity, "accountId");
        if (appId == null || !state.devices.containsKey(appId)) {
            return PurchaseHandlers.error(400, "UNKNOWN_DEVICE");
        }
        if (accountId == null || !state.accounts.containsKey(accountId)) {
            return PurchaseHandlers.error(404, "NO_SUCH_ACCOUNT");
        }
        final StandInState.Pot pot = state.pot(accountId);
        final JSONObject restrictions = request.optJSONObject("restrictions");
        if (restrictions == null || !pot.currencyCode.equals(restrictions.optString("currencyCode"))) {
            return PurchaseHandlers.error(400, "CURRENCY_MISMATCH");
        }
        final long lowerLimit = Math.max(restrictions.optLong("lowerLimit", pot.minimumTopUp), pot.minimumTopUp);
        final long upperLimit = Math.min(restrictions.optLong("upperLimit", pot.maximumTopUp), pot.maximumTopUp);
        String barcode;
        do {
            barcode = state.randomDigits(20);
        } while (state.inCommBarcodes.containsKey(barcode));
        final StandInState.InCommBarcode inCommBarcode = new StandInState.InCommBarcode(accountId, lowerLimit,
                upperLimit, System.currentTimeMillis() + INCOMM_BARCODE_LIFETIME_MILLISECONDS);
        state.inCommBarcodes.put(barcode, inCommBarcode);
        return PurchaseHandlers.json(200, new JSONObject()
                .put("barcode", barcode)
                .put("expirationDate", inCommBarcode.expirationDate));
    }

    /**
     * Pays cash against a barcode at a store: once, before it expires, within its limits; the
     * account's balance grows by the amount. The caller holds the state's lock.
     *
     * @return the new balance.
     */
    static long payInCommBarcode(final StandInState state, final String barcode, final long amount) {
        final StandInState.InCommBarcode inCommBarcode = state.inCommBarcodes.get(barcode);
        if (inCommBarcode == null) {
            throw new IllegalArgumentException("No barcode " + barcode);
        }
        if (inCommBarcode.paid || inCommBarcode.expirationDate <= System.currentTimeMillis()) {
            throw new IllegalStateException("The barcode is paid or expired");
        }
        if (amount < inCommBarcode.lowerLimit || amount > inCommBarcode.upperLimit) {
            throw new IllegalArgumentException("The barcode takes " + inCommBarcode.lowerLimit + " to "
                    + inCommBarcode.upperLimit);
        }
        inCommBarcode.paid = true;
        final StandInState.Pot pot = state.pot(inCommBarcode.accountId);
        try {
            credit(state.accounts.get(inCommBarcode.accountId), pot, amount, "CASH-" + barcode);
        } catch (final JSONException e) {
            throw new IllegalStateException(e);
        }
        return pot.amount;
    }
}
