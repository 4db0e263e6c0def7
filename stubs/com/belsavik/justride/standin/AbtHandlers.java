/*
 * Part of the server stand-in (see StandInServer): account-based ticketing: the barcode token
 * scheme, the account tokens and smart-card association.
 */
package com.belsavik.justride.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The broker's account-based ticketing calls for the account logged in on the calling device,
 * answered from the tokens of {@link StandInState}:
 * <ul>
 * <li>{@code abt/barcodeToken/enrol} enrols the account in the barcode token scheme, answering
 * {"tokenId", "payloadData"}; the token joins the account's tokens as type "BARCODE";</li>
 * <li>{@code abt/barcodeToken} answers the account's barcode token, or no body when it has
 * none;</li>
 * <li>{@code abt/tokens} answers {"primaryTapAndRideToken", "tokens": [{"tokenId", "tokenType",
 * "inventoryControlNumber"}]}, the primary being the token the account got first;</li>
 * <li>{@code abt/smartCard/associate} with {"inventoryControlNumber"} associates a smart card
 * that exists and is not yet associated (type "SMART_CARD"), answering the tokens as above.</li>
 * </ul>
 * Refusals are in the "AccountBasedTicketingServiceError" domain.
 */
final class AbtHandlers {

    static final String SERVICE_ERROR = "AccountBasedTicketingServiceError";
    static final int CODE_SMART_CARD_DOES_NOT_EXIST = 100;
    static final int CODE_SMART_CARD_ALREADY_ASSOCIATED = 101;
    static final int CODE_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME = 102;
    static final int CODE_NO_BARCODE_TOKEN_SCHEME = 103;

    static final String TOKEN_TYPE_BARCODE = "BARCODE";
    static final String TOKEN_TYPE_SMART_CARD = "SMART_CARD";

    private final StandInState state;

    private AbtHandlers(final StandInState state) {
        this.state = state;
    }

    static void register(final BrokerEndpoint broker, final StandInState state) {
        final AbtHandlers handlers = new AbtHandlers(state);
        handlers.add(broker, "abt/barcodeToken/enrol", handlers::enrolBarcodeToken);
        handlers.add(broker, "abt/barcodeToken", handlers::barcodeToken);
        handlers.add(broker, "abt/tokens", handlers::tokens);
        handlers.add(broker, "abt/smartCard/associate", handlers::associateSmartCard);
    }

    /**
     * Each call is answered only for a logged-in account.
     */
    private void add(final BrokerEndpoint broker, final String path, final AccountHandler handler) {
        broker.addHandler(path, call -> {
            final StandInState.Account account = call.session == null || call.session.accountId == null
                    ? null : state.accounts.get(call.session.accountId);
            if (account == null) {
                return BrokerEndpoint.Reply.sessionExpired();
            }
            return handler.handle(call, state.accountTokens(account.accountId));
        });
    }

    /**
     * Answers one call for the logged-in account, with its tokens.
     */
    private interface AccountHandler {
        BrokerEndpoint.Reply handle(BrokerEndpoint.Call call, StandInState.AccountTokens tokens) throws JSONException;
    }

    private BrokerEndpoint.Reply enrolBarcodeToken(
            final BrokerEndpoint.Call call,
            final StandInState.AccountTokens tokens
    ) throws JSONException {
        if (!state.barcodeTokenSchemeAvailable) {
            return BrokerEndpoint.Reply.error(SERVICE_ERROR, CODE_NO_BARCODE_TOKEN_SCHEME,
                    "The brand has no barcode token scheme");
        }
        if (tokens.barcodeTokenId != null) {
            return BrokerEndpoint.Reply.error(SERVICE_ERROR, CODE_ALREADY_ENROLLED_IN_BARCODE_TOKEN_SCHEME,
                    "The account is already enrolled in the barcode token scheme");
        }
        tokens.barcodeTokenId = "BT-" + state.randomText(12);
        tokens.barcodePayloadData = "BTK1:" + tokens.barcodeTokenId + ":" + state.randomText(24);
        tokens.tokens.add(new StandInState.AccountToken(tokens.barcodeTokenId, TOKEN_TYPE_BARCODE, null));
        return new BrokerEndpoint.Reply(barcodeTokenJson(tokens));
    }

    private BrokerEndpoint.Reply barcodeToken(
            final BrokerEndpoint.Call call,
            final StandInState.AccountTokens tokens
    ) throws JSONException {
        // A null body leaves the answer without one: the account has no barcode token.
        return new BrokerEndpoint.Reply(tokens.barcodeTokenId == null ? null : barcodeTokenJson(tokens));
    }

    private static JSONObject barcodeTokenJson(final StandInState.AccountTokens tokens) throws JSONException {
        return new JSONObject()
                .put("tokenId", tokens.barcodeTokenId)
                .put("payloadData", tokens.barcodePayloadData);
    }

    private BrokerEndpoint.Reply tokens(
            final BrokerEndpoint.Call call,
            final StandInState.AccountTokens tokens
    ) throws JSONException {
        return new BrokerEndpoint.Reply(tokensJson(tokens));
    }

    private BrokerEndpoint.Reply associateSmartCard(
            final BrokerEndpoint.Call call,
            final StandInState.AccountTokens tokens
    ) throws JSONException {
        final String inventoryControlNumber = call.body.optString("inventoryControlNumber");
        final StandInState.SmartCard smartCard = state.smartCards.get(inventoryControlNumber);
        if (smartCard == null) {
            return BrokerEndpoint.Reply.error(SERVICE_ERROR, CODE_SMART_CARD_DOES_NOT_EXIST,
                    "No smart card has inventory control number " + inventoryControlNumber);
        }
        if (smartCard.accountId != null) {
            return BrokerEndpoint.Reply.error(SERVICE_ERROR, CODE_SMART_CARD_ALREADY_ASSOCIATED,
                    "The smart card is already associated with an account");
        }
        smartCard.accountId = call.session.accountId;
        tokens.tokens.add(new StandInState.AccountToken(smartCard.tokenId, TOKEN_TYPE_SMART_CARD,
                smartCard.inventoryControlNumber));
        return new BrokerEndpoint.Reply(tokensJson(tokens));
    }

    private static JSONObject tokensJson(final StandInState.AccountTokens tokens) throws JSONException {
        final JSONArray list = new JSONArray();
        for (final StandInState.AccountToken token : tokens.tokens) {
            list.put(tokenJson(token));
        }
        final JSONObject json = new JSONObject().put("tokens", list);
        if (!tokens.tokens.isEmpty()) {
            json.put("primaryTapAndRideToken", tokenJson(tokens.tokens.get(0)));
        }
        return json;
    }

    private static JSONObject tokenJson(final StandInState.AccountToken token) throws JSONException {
        final JSONObject json = new JSONObject()
                .put("tokenId", token.tokenId)
                .put("tokenType", token.tokenType);
        if (token.inventoryControlNumber != null) {
            json.put("inventoryControlNumber", token.inventoryControlNumber);
        }
        return json;
    }

    /**
     * Makes a smart card exist, not yet associated, as if it had been issued at a ticket office.
     * The caller holds the state's lock.
     *
     * @return the card's token id.
     */
    static String addSmartCard(final StandInState state, final String inventoryControlNumber) {
        if (state.smartCards.containsKey(inventoryControlNumber)) {
            throw new IllegalArgumentException("Smart card " + inventoryControlNumber + " exists");
        }
        final StandInState.SmartCard smartCard =
                new StandInState.SmartCard(inventoryControlNumber, "SC-" + state.randomText(12));
        state.smartCards.put(inventoryControlNumber, smartCard);
        return smartCard.tokenId;
    }
}
