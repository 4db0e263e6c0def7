/*
 * Part of the server stand-in (see StandInServer): the tickets of each wallet, their sync, refunds
 * and receipts.
 */
package com.belsavik.justride.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The broker's ticket calls, answered from the tickets of {@link StandInState}. A wallet holds
 * the tickets issued to its device without an account, and those of the account logged in on it
 * (see {@link StandInState#wallet}).
 * <p>
 * The sync takes the activations the device made offline, and answers the wallet's tickets with
 * their state brought up to date (refunded and cancelled ones too, in that final state), and, of
 * the ticket ids the device sent, those it must delete: no longer in its wallet, or removed. A
 * refund is worked out per refund group (the tickets of one purchase): a ticket is refundable
 * while it is unused, not finalized and open to self-service refund, and refunds its own price.
 */
final class TicketHandlers {

    static final String TICKET_MANAGEMENT_ERROR = "TicketManagement";
    static final int CODE_INVALID_REFUND_AMOUNT = 101;
    static final int CODE_NOT_IN_WALLET = 404;

    static final String LIVE = "LIVE";
    static final String BEFORE_VP = "BEFORE_VP";
    static final String ACTIVE = "ACTIVE";
    static final String USED = "USED";
    static final String EXPIRED = "EXPIRED";
    static final String REFUNDED = "REFUNDED";
    static final String CANCELLED = "CANCELLED";

    private static final long MINUTE_MILLISECONDS = 60 * 1000;

    /**
     * What a new ticket is made of: the device and account it is issued to, its purchase and
     * refund group (each new ones when not given), its product and price, its validity and
     * activations, and the symbols its product carries.
     */
    static final class NewTicket {
        String appId;
        String accountId;
        String purchaseId;
        String groupId;
        String productName;
        String fareType = "Adult";
        String currencyCode;
        int amount;
        long validFromTimestamp;
        long validToTimestamp;
        /**
         * Null for a ticket that may be activated any number of times.
         */
        Integer maxActivations = 1;
        int activationDurationMinutes = 90;
        List<String> ticketSymbolIds = new ArrayList<>();
    }

    private final StandInState state;

    private TicketHandlers(final StandInState state) {
        this.state = state;
    }

    static void register(final BrokerEndpoint broker, final StandInState state) {
        final TicketHandlers handlers = new TicketHandlers(state);
        broker.addHandler("ticket/sync", handlers::sync);
        broker.addHandler("ticket/refund/preview", handlers::refundPreview);
        broker.addHandler("ticket/refund", handlers::refund);
        broker.addHandler("ticket/receipt/resend", handlers::resendReceipt);
    }

    /**
     * Issues a ticket in the JSON form the SDK reads, state LIVE and not yet activated, and puts
     * it in the state. The caller holds the state's lock.
     */
    static StandInState.Ticket issue(final StandInState state, final NewTicket newTicket) throws JSONException {
        final String id = UUID.randomUUID().toString();
        final String purchaseId = newTicket.purchaseId != null ? newTicket.purchaseId : "P-" + id;
        final String groupId = newTicket.groupId != null ? newTicket.groupId : "G-" + id;
        final long now = System.currentTimeMillis();

        final JSONObject activationDetails = new JSONObject()
                .put("activations", 0)
                .put("activationDurationMinutes", newTicket.activationDurationMinutes)
                .put("implicitActivation", false);
        if (newTicket.maxActivations != null) {
            activationDetails.put("maxActivations", newTicket.maxActivations.intValue());
        }
        final JSONObject payload = new JSONObject()
                .put("payload", "TKT:" + id + ":" + newTicket.validFromTimestamp + ":" + newTicket.validToTimestamp)
                .put("encodingType", "STATIC")
                .put("encodingFormat", "TEXT")
                .put("symbology", "AZTEC")
                .put("name", "ticket")
                .put("primary", true)
                .put("dynamic", false);
        final JSONObject json = new JSONObject()
                .put("id", id)
                .put("ownerId", newTicket.accountId != null ? newTicket.accountId : newTicket.appId)
                .put("state", LIVE)
                .put("fareType", newTicket.fareType)
                .put("productName", newTicket.productName)
                .put("purchasedTimestamp", now)
                .put("validityPeriod", new JSONObject()
                        .put("validFromTimestamp", newTicket.validFromTimestamp)
                        .put("validToTimestamp", newTicket.validToTimestamp))
                .put("activationDetails", activationDetails)
                .put("price", price(newTicket.currencyCode, newTicket.amount))
                .put("ticketSymbolIds", new JSONArray(newTicket.ticketSymbolIds))
                .put("defaultValidationMethod", "BARCODE")
                .put("groupId", groupId)
                .put("groupSortIndex", groupSize(state, groupId))
                .put("selfServiceRefundEnabled", true)
                .put("payloads", new JSONArray().put(payload));

        final StandInState.Ticket ticket = new StandInState.Ticket(id, newTicket.appId, newTicket.accountId,
                purchaseId, groupId, state.productId(newTicket.productName), newTicket.currencyCode,
                newTicket.amount, json);
        state.tickets.put(id, ticket);
        return ticket;
    }

    private static int groupSize(final StandInState state, final String groupId) {
        int size = 0;
        for (final StandInState.Ticket ticket : state.tickets.values()) {
            if (ticket.groupId.equals(groupId)) {
                size++;
            }
        }
        return size;
    }

    // The sync.

    /**
     * {"ticketSyncData": [{"ticketId", "state", "remainingActivations", "activationStarts"}]}
     * answered with {"ticketList": [ticket...], "ticketToDeletedIds": [id...]}.
     */
    private BrokerEndpoint.Reply sync(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final long now = System.currentTimeMillis();
        final List<StandInState.Ticket> wallet = state.wallet(call.session);
        final JSONArray deletedIds = new JSONArray();
        final JSONArray ticketSyncData = call.body.optJSONArray("ticketSyncData");
        for (int index = 0; ticketSyncData != null && index < ticketSyncData.length(); index++) {
            final JSONObject syncData = ticketSyncData.getJSONObject(index);
            final String ticketId = syncData.getString("ticketId");
            final StandInState.Ticket ticket = state.tickets.get(ticketId);
            if (ticket == null || !wallet.contains(ticket)) {
                deletedIds.put(ticketId);
                continue;
            }
            final JSONArray activationStarts = syncData.optJSONArray("activationStarts");
            final List<Long> starts = new ArrayList<>();
            for (int start = 0; activationStarts != null && start < activationStarts.length(); start++) {
                starts.add(activationStarts.getLong(start));
            }
            Collections.sort(starts);
            for (final Long start : starts) {
                recordActivation(ticket, start);
            }
        }

        final JSONArray ticketList = new JSONArray();
        for (final StandInState.Ticket ticket : wallet) {
            refreshState(ticket, now);
            ticketList.put(new JSONObject(ticket.json.toString()));
        }
        return new BrokerEndpoint.Reply(new JSONObject()
                .put("ticketList", ticketList)
                .put("ticketToDeletedIds", deletedIds));
    }

    /**
     * A refunded or cancelled ticket keeps that state: the clock and activations no longer move it.
     */
    private static boolean isRefundedOrCancelled(final StandInState.Ticket ticket) throws JSONException {
        final String ticketState = ticket.json.getString("state");
        return REFUNDED.equals(ticketState) || CANCELLED.equals(ticketState);
    }

    /**
     * Counts an activation the device made, once, while the ticket has activations left; the
     * activation window follows the latest activation.
     */
    private static void recordActivation(final StandInState.Ticket ticket, final long start) throws JSONException {
        final JSONObject activationDetails = ticket.json.getJSONObject("activationDetails");
        final int activations = activationDetails.optInt("activations", 0);
        if (ticket.activationStarts.contains(start)
                || (activationDetails.has("maxActivations") && activations >= activationDetails.getInt("maxActivations"))) {
            return;
        }
        ticket.activationStarts.add(start);
        activationDetails.put("activations", activations + 1);
        if (!activationDetails.has("firstActivationTimestamp")
                || start < activationDetails.getLong("firstActivationTimestamp")) {
            activationDetails.put("firstActivationTimestamp", start);
        }
        if (!activationDetails.has("activationStartTimestamp")
                || start > activationDetails.getLong("activationStartTimestamp")) {
            activationDetails.put("activationStartTimestamp", start);
            activationDetails.put("activationEndTimestamp",
                    start + activationDetails.getInt("activationDurationMinutes") * MINUTE_MILLISECONDS);
        }
    }

    /**
     * Brings the state of a ticket that is not refunded or cancelled up to date with the clock and
     * its activations, and sets its finalization time once it is used or expired.
     */
    private static void refreshState(final StandInState.Ticket ticket, final long now) throws JSONException {
        if (isRefundedOrCancelled(ticket)) {
            return;
        }
        final JSONObject validityPeriod = ticket.json.getJSONObject("validityPeriod");
        final long validFrom = validityPeriod.getLong("validFromTimestamp");
        final long validTo = validityPeriod.getLong("validToTimestamp");
        final JSONObject activationDetails = ticket.json.getJSONObject("activationDetails");
        final int activations = activationDetails.optInt("activations", 0);
        final boolean activated = activationDetails.has("activationStartTimestamp");
        final long activationStart = activationDetails.optLong("activationStartTimestamp");
        final long activationEnd = activationDetails.optLong("activationEndTimestamp");

        final String ticketState;
        if (activated && now >= activationStart && now < activationEnd) {
            ticketState = ACTIVE;
        } else if (now >= validTo) {
            ticketState = activations > 0 ? USED : EXPIRED;
            ticket.json.put("finalizationTimestamp", activated ? Math.min(activationEnd, validTo) : validTo);
        } else if (activationDetails.has("maxActivations") && activations >= activationDetails.getInt("maxActivations")) {
            ticketState = USED;
            if (activated) {
                ticket.json.put("finalizationTimestamp", activationEnd);
            }
        } else if (now < validFrom) {
            ticketState = BEFORE_VP;
        } else {
            ticketState = LIVE;
        }
        ticket.json.put("state", ticketState);
    }

    // Refunds.

    /**
     * {"groupId"} answered with {"refundDetails": {...}}.
     */
    private BrokerEndpoint.Reply refundPreview(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final List<StandInState.Ticket> group = refundGroup(call.session, call.body.optString("groupId"));
        if (group.isEmpty()) {
            return notInWallet("No tickets of group " + call.body.optString("groupId") + " in this wallet");
        }
        return new BrokerEndpoint.Reply(new JSONObject()
                .put("refundDetails", refundDetails(call.session, group, System.currentTimeMillis())));
    }

    /**
     * {"groupId", "expectedRefund": {"currencyCode", "amount"}} answered with
     * {"refundedAmount": {...}, "ticketsRefunded": [ticket...]}. The expected refund must be what
     * the group refunds now.
     */
    private BrokerEndpoint.Reply refund(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final List<StandInState.Ticket> group = refundGroup(call.session, call.body.optString("groupId"));
        if (group.isEmpty()) {
            return notInWallet("No tickets of group " + call.body.optString("groupId") + " in this wallet");
        }
        final long now = System.currentTimeMillis();
        final List<StandInState.Ticket> refundable = new ArrayList<>();
        int refundAmount = 0;
        for (final StandInState.Ticket ticket : group) {
            if (isRefundable(ticket, now)) {
                refundable.add(ticket);
                refundAmount += ticket.amount;
            }
        }
        final String currencyCode = group.get(0).currencyCode;
        final JSONObject expectedRefund = call.body.optJSONObject("expectedRefund");
        if (refundable.isEmpty() || expectedRefund == null
                || expectedRefund.optInt("amount", -1) != refundAmount
                || !currencyCode.equals(expectedRefund.optString("currencyCode"))) {
            return BrokerEndpoint.Reply.error(TICKET_MANAGEMENT_ERROR, CODE_INVALID_REFUND_AMOUNT,
                    "The group refunds " + refundAmount + " " + currencyCode);
        }

        final JSONArray ticketsRefunded = new JSONArray();
        for (final StandInState.Ticket ticket : refundable) {
            ticket.json.put("state", REFUNDED);
            ticket.json.put("finalizationTimestamp", now);
            ticketsRefunded.put(new JSONObject(ticket.json.toString()));
        }
        return new BrokerEndpoint.Reply(new JSONObject()
                .put("refundedAmount", price(currencyCode, refundAmount))
                .put("ticketsRefunded", ticketsRefunded));
    }

    /**
     * @return the tickets of the group that the session's wallet holds and that are not refunded
     * or cancelled.
     */
    private List<StandInState.Ticket> refundGroup(final StandInState.Session session, final String groupId)
            throws JSONException {
        final List<StandInState.Ticket> group = new ArrayList<>();
        for (final StandInState.Ticket ticket : state.wallet(session)) {
            if (ticket.groupId.equals(groupId) && !isRefundedOrCancelled(ticket)) {
                group.add(ticket);
            }
        }
        return group;
    }

    private static boolean isRefundable(final StandInState.Ticket ticket, final long now) throws JSONException {
        refreshState(ticket, now);
        final String ticketState = ticket.json.getString("state");
        return (LIVE.equals(ticketState) || BEFORE_VP.equals(ticketState))
                && ticket.json.getJSONObject("activationDetails").optInt("activations", 0) == 0
                && ticket.json.optBoolean("selfServiceRefundEnabled", false);
    }

    private static JSONObject refundDetails(
            final StandInState.Session session,
            final List<StandInState.Ticket> group,
            final long now
    ) throws JSONException {
        final StandInState.Ticket first = group.get(0);
        final JSONArray tickets = new JSONArray();
        int purchasePrice = 0;
        int refundableValue = 0;
        int refundableCount = 0;
        for (final StandInState.Ticket ticket : group) {
            final boolean refundable = isRefundable(ticket, now);
            tickets.put(new JSONObject().put("id", ticket.id).put("refundable", refundable));
            purchasePrice += ticket.amount;
            if (refundable) {
                refundableValue += ticket.amount;
                refundableCount++;
            }
        }
        final JSONObject refundGroup = new JSONObject()
                .put("groupId", first.groupId)
                .put("tickets", tickets)
                .put("purchasePrice", price(first.currencyCode, purchasePrice))
                .put("adjustments", new JSONArray())
                .put("refundableValue", price(first.currencyCode, refundableValue))
                .put("externalProductReference", "PRODUCT-" + first.productId)
                .put("productId", first.productId);
        return new JSONObject()
                .put("purchaseId", first.purchaseId)
                .put("purchasePrice", price(first.currencyCode, purchasePrice))
                .put("refundAmount", price(first.currencyCode, refundableValue))
                .put("fullRefunded", refundableCount == group.size())
                .put("userId", session.accountId != null ? session.accountId : session.device.appId)
                .put("refundGroups", new JSONArray().put(refundGroup))
                .put("adjustments", new JSONArray());
    }

    // Receipts.

    /**
     * {"ticketId"} answered with {}: the ticket's receipt is sent again.
     */
    private BrokerEndpoint.Reply resendReceipt(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final StandInState.Ticket ticket = state.tickets.get(call.body.optString("ticketId"));
        if (ticket == null || !state.wallet(call.session).contains(ticket)) {
            return notInWallet("No ticket " + call.body.optString("ticketId") + " in this wallet");
        }
        ticket.receiptsSent++;
        return new BrokerEndpoint.Reply(new JSONObject());
    }

    // Shared helpers.

    static JSONObject price(final String currencyCode, final int amount) throws JSONException {
        return new JSONObject().put("currencyCode", currencyCode).put("amount", amount);
    }

    /**
     * @return the state the server gives the ticket now.
     */
    static String currentState(final StandInState.Ticket ticket) throws JSONException {
        refreshState(ticket, System.currentTimeMillis());
        return ticket.json.getString("state");
    }

    private static BrokerEndpoint.Reply notInWallet(final String message) {
        return BrokerEndpoint.Reply.error(TICKET_MANAGEMENT_ERROR, CODE_NOT_IN_WALLET, message);
    }
}
