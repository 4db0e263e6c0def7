/*
 * Part of the server stand-in (see StandInServer): accounts and their login on devices, password
 * change and reset, product restrictions and entitlements, the external-token login and the
 * account history of the data store.
 */
package com.belsavik.justride.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The broker's account calls, answered from the accounts of {@link StandInState}, and the two
 * plain endpoints beside the broker that belong to accounts: the external-token login
 * ({@code POST /edge/account/v1/BRAND/login/external}) and the account history
 * ({@code GET /edge/data/v1/BRAND/account/ACCOUNT_ID/history}).
 * <p>
 * An account is assigned to the device it was created or last logged in on. Logging in on another
 * device answers FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE with the switch information, unless
 * the device-change path is taken and the account has device changes left in the period.
 */
final class AccountHandlers {

    static final String USER_SERVICE_ERROR = AuthenticationHandlers.USER_SERVICE_ERROR;
    static final String RESTRICTED_PRODUCT_SERVICE_ERROR = "RestrictedProductServiceError";
    static final String EXTERNAL_LOGIN_PREFIX = "/edge/account/v1/";
    static final String DATA_STORE_PREFIX = "/edge/data/v1/";

    static final String LOGIN_SUCCESS = "SUCCESS";
    static final String LOGIN_ASSIGNED_TO_ANOTHER_DEVICE = "FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE";
    static final String SELF_SERVICE_CHANNEL = "SELF_SERVICE";
    static final String TRIP_EVENTS_TYPE = "abt.trip_events";
    static final String DATA_SERVICE = "data";

    static final int DEVICE_CHANGES_PER_PERIOD = 2;
    static final long DAY_MILLISECONDS = 24L * 60 * 60 * 1000;
    static final long DEVICE_CHANGE_PERIOD_MILLISECONDS = 30 * DAY_MILLISECONDS;
    static final long EXTERNAL_TOKEN_LIFETIME_MILLISECONDS = 10 * 60 * 1000;

    private static final Pattern EMAIL_ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");
    private static final Pattern PROOF_ID = Pattern.compile("[A-Za-z0-9-]{6,32}");
    private static final int MINIMUM_PASSWORD_LENGTH = 8;

    private final StandInState state;

    private AccountHandlers(final StandInState state) {
        this.state = state;
    }

    static void register(final StandInServer server, final BrokerEndpoint broker, final StandInState state) {
        final AccountHandlers handlers = new AccountHandlers(state);
        broker.addHandler("account/login", call -> handlers.login(call, false));
        broker.addHandler("account/login/devicechange", call -> handlers.login(call, true));
        broker.addHandler("account/logout", handlers::logout);
        broker.addHandler("account/create", handlers::createAccount);
        broker.addHandler("account/password/change", handlers::changePassword);
        broker.addHandler("account/password/reset", handlers::resetPassword);
        broker.addHandler("account/productrestrictions", handlers::productRestrictions);
        broker.addHandler("account/entitlements", handlers::entitlements);
        broker.addHandler("account/entitlements/create", handlers::createEntitlement);
        broker.addHandler("account/entitlements/update", handlers::updateEntitlement);
        server.addEndpoint(EXTERNAL_LOGIN_PREFIX, handlers::externalLogin);
        server.addEndpoint(DATA_STORE_PREFIX, handlers::history);
    }

    // Login and logout.

    private BrokerEndpoint.Reply login(final BrokerEndpoint.Call call, final boolean deviceChange) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final StandInState.Account account = state.findAccountByUsername(call.body.optString("username"));
        if (account == null) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 100, "Wrong username or password");
        }
        if (account.blocked) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 101, "The account is blocked");
        }
        if (!account.password.equals(call.body.optString("password", null))) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 100, "Wrong username or password");
        }
        return logIn(account, call.session, call.header.optString("deviceModel", call.session.device.appId),
                deviceChange);
    }

    /**
     * Logs the account in on the session's device, or answers the switch information when it is
     * assigned to another device and may not (or can no longer) move.
     */
    private BrokerEndpoint.Reply logIn(
            final StandInState.Account account,
            final StandInState.Session session,
            final String deviceName,
            final boolean deviceChange
    ) throws JSONException {
        final String appId = session.device.appId;
        final long now = System.currentTimeMillis();
        if (account.assignedAppId != null && !account.assignedAppId.equals(appId)) {
            account.deviceChanges.removeIf(change -> change <= now - DEVICE_CHANGE_PERIOD_MILLISECONDS);
            final int remainingChanges = DEVICE_CHANGES_PER_PERIOD - account.deviceChanges.size();
            if (!deviceChange || remainingChanges <= 0) {
                final JSONObject additionalInfo = new JSONObject()
                        .put("assignedDeviceName", account.assignedDeviceName)
                        .put("remainingChanges", Math.max(remainingChanges, 0))
                        .put("nextChangeAvailableInDays", nextChangeAvailableInDays(account, remainingChanges, now));
                return new BrokerEndpoint.Reply(accountJson(account).put("loginResult", new JSONObject()
                        .put("reason", LOGIN_ASSIGNED_TO_ANOTHER_DEVICE)
                        .put("additionalInfo", additionalInfo)));
            }
            account.deviceChanges.add(now);
            // The device the account leaves is logged out there.
            for (final StandInState.Session other : state.sessions.values()) {
                if (account.accountId.equals(other.accountId) && !other.device.appId.equals(appId)) {
                    other.accountId = null;
                }
            }
        }
        account.assignedAppId = appId;
        account.assignedDeviceName = deviceName;

        final BrokerEndpoint.Reply reply = new BrokerEndpoint.Reply(accountJson(account)
                .put("loginResult", new JSONObject().put("reason", LOGIN_SUCCESS)));
        reply.newSession = state.openSession(session.device);
        reply.newSession.accountId = account.accountId;
        return reply;
    }

    private static int nextChangeAvailableInDays(
            final StandInState.Account account,
            final int remainingChanges,
            final long now
    ) {
        if (remainingChanges > 0) {
            return 0;
        }
        final long wait = account.deviceChanges.get(0) + DEVICE_CHANGE_PERIOD_MILLISECONDS - now;
        return (int) Math.max(1, (wait + DAY_MILLISECONDS - 1) / DAY_MILLISECONDS);
    }

    private BrokerEndpoint.Reply logout(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final String accountId = call.session.accountId;
        if (accountId != null) {
            for (final StandInState.Session session : state.sessions.values()) {
                if (session.device == call.session.device && accountId.equals(session.accountId)) {
                    session.accountId = null;
                }
            }
        }
        return new BrokerEndpoint.Reply(new JSONObject());
    }

    // Creation and passwords.

    /**
     * The username is the account's e-mail address.
     */
    private BrokerEndpoint.Reply createAccount(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final String username = call.body.optString("username").trim();
        final String password = call.body.optString("password");
        if (!EMAIL_ADDRESS.matcher(username).matches()) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 103, "The username is not an e-mail address");
        }
        if (!isStrongPassword(password)) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 104, "The password is too weak");
        }
        if (state.findAccountByUsername(username) != null || state.findAccountByEmailAddress(username) != null) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 105, "The username is taken");
        }
        final StandInState.Account account = state.createAccount(username, username, password);
        account.assignedAppId = call.session.device.appId;
        account.assignedDeviceName = call.header.optString("deviceModel", call.session.device.appId);

        final BrokerEndpoint.Reply reply = new BrokerEndpoint.Reply(accountJson(account));
        reply.newSession = state.openSession(call.session.device);
        reply.newSession.accountId = account.accountId;
        return reply;
    }

    private BrokerEndpoint.Reply changePassword(final BrokerEndpoint.Call call) throws JSONException {
        final StandInState.Account account = loggedInAccount(call);
        if (account == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        if (!account.password.equals(call.body.optString("existingPassword", null))) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 107, "The existing password is wrong");
        }
        final String newPassword = call.body.optString("newPassword");
        if (!isStrongPassword(newPassword)) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 106, "The new password is too weak");
        }
        account.password = newPassword;
        return new BrokerEndpoint.Reply(new JSONObject());
    }

    /**
     * A reset mails the account of the address (counted in its reset requests); an address of no
     * account is answered alike, so that the answer tells nobody which addresses have accounts.
     */
    private BrokerEndpoint.Reply resetPassword(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final String emailAddress = call.body.optString("emailAddress").trim();
        if (!EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 103, "Not an e-mail address");
        }
        final StandInState.Account account = state.findAccountByEmailAddress(emailAddress);
        if (account != null) {
            account.passwordResetRequests++;
        }
        return new BrokerEndpoint.Reply(new JSONObject());
    }

    // Product restrictions and entitlements.

    private BrokerEndpoint.Reply productRestrictions(final BrokerEndpoint.Call call) throws JSONException {
        if (call.session == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final JSONArray restrictions = new JSONArray();
        for (final StandInState.ProductRestriction restriction
                : state.findBrand(call.brandId).productRestrictions.values()) {
            restrictions.put(new JSONObject()
                    .put("name", restriction.name)
                    .put("displayName", restriction.displayName)
                    .put("description", restriction.description)
                    .put("entitlementDurationDays", restriction.entitlementDurationDays)
                    .put("proofRequired", restriction.proofRequired)
                    .put("selfServiceSignUpPermitted", restriction.selfServiceSignUpPermitted));
        }
        return new BrokerEndpoint.Reply(new JSONObject().put("restrictions", restrictions));
    }

    private BrokerEndpoint.Reply entitlements(final BrokerEndpoint.Call call) throws JSONException {
        final StandInState.Account account = loggedInAccount(call);
        if (account == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final StandInState.Brand brand = state.findBrand(call.brandId);
        final JSONArray entitlements = new JSONArray();
        for (final StandInState.Entitlement entitlement : account.entitlements) {
            entitlements.put(entitlementJson(brand, entitlement));
        }
        return new BrokerEndpoint.Reply(new JSONObject().put("entitlements", entitlements));
    }

    private BrokerEndpoint.Reply createEntitlement(final BrokerEndpoint.Call call) throws JSONException {
        final StandInState.Account account = loggedInAccount(call);
        if (account == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final StandInState.Brand brand = state.findBrand(call.brandId);
        final StandInState.ProductRestriction restriction =
                brand.productRestrictions.get(call.body.optString("productRestrictionName"));
        if (restriction == null) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 100, "No such product restriction");
        }
        if (!restriction.selfServiceSignUpPermitted) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 108,
                    "This channel may not create entitlements for " + restriction.name);
        }
        if (restriction.riderLimit) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 109,
                    "No entitlement can be created for a rider limit");
        }
        final String proofId = emptyToNull(call.body.optString("proofId", null));
        if (restriction.proofRequired && proofId == null) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 101, "A proof id is required");
        }
        if (proofId != null) {
            final BrokerEndpoint.Reply proofError = checkProofId(proofId, null);
            if (proofError != null) {
                return proofError;
            }
        }
        final long now = System.currentTimeMillis();
        if (hasActiveEntitlement(account, restriction.name, null, now)) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 102,
                    "The account already has an active entitlement for " + restriction.name);
        }
        final StandInState.Entitlement entitlement = new StandInState.Entitlement(state.nextEntitlementId(),
                call.session.device.appId, restriction.name, now,
                now + restriction.entitlementDurationDays * DAY_MILLISECONDS, SELF_SERVICE_CHANNEL, proofId);
        account.entitlements.add(entitlement);
        return new BrokerEndpoint.Reply(new JSONObject().put("entitlement", entitlementJson(brand, entitlement)));
    }

    /**
     * Enables an entitlement with a new proof id, or disables (cancels) it.
     */
    private BrokerEndpoint.Reply updateEntitlement(final BrokerEndpoint.Call call) throws JSONException {
        final StandInState.Account account = loggedInAccount(call);
        if (account == null) {
            return BrokerEndpoint.Reply.sessionExpired();
        }
        final int entitlementId = call.body.optInt("entitlementId", -1);
        StandInState.Entitlement entitlement = null;
        for (final StandInState.Entitlement candidate : account.entitlements) {
            if (candidate.id == entitlementId) {
                entitlement = candidate;
            }
        }
        if (entitlement == null) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 106,
                    "The account has no entitlement " + entitlementId);
        }
        if (!SELF_SERVICE_CHANNEL.equals(entitlement.channel)) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 107,
                    "The entitlement was made by customer services");
        }
        final StandInState.Brand brand = state.findBrand(call.brandId);
        if (!call.body.optBoolean("enabled", false)) {
            entitlement.enabled = false;
            return new BrokerEndpoint.Reply(new JSONObject().put("entitlement", entitlementJson(brand, entitlement)));
        }
        final String proofId = emptyToNull(call.body.optString("proofId", null));
        if (proofId != null) {
            final BrokerEndpoint.Reply proofError = checkProofId(proofId, entitlement);
            if (proofError != null) {
                return proofError;
            }
        }
        if (!entitlement.enabled && hasActiveEntitlement(account, entitlement.productRestrictionName, entitlement,
                System.currentTimeMillis())) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 102,
                    "The account already has an active entitlement for " + entitlement.productRestrictionName);
        }
        if (proofId != null) {
            entitlement.proofId = proofId;
        }
        entitlement.enabled = true;
        return new BrokerEndpoint.Reply(new JSONObject().put("entitlement", entitlementJson(brand, entitlement)));
    }

    /**
     * @return the error for a proof id that is malformed or that another live entitlement (of any
     * account) already uses, or null.
     */
    private BrokerEndpoint.Reply checkProofId(final String proofId, final StandInState.Entitlement updated) {
        if (!PROOF_ID.matcher(proofId).matches()) {
            return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 103, "The proof id is not valid");
        }
        for (final StandInState.Account account : state.accounts.values()) {
            for (final StandInState.Entitlement entitlement : account.entitlements) {
                if (entitlement != updated && entitlement.enabled && proofId.equals(entitlement.proofId)) {
                    return BrokerEndpoint.Reply.error(RESTRICTED_PRODUCT_SERVICE_ERROR, 105,
                            "The proof id is already used");
                }
            }
        }
        return null;
    }

    private static boolean hasActiveEntitlement(
            final StandInState.Account account,
            final String productRestrictionName,
            final StandInState.Entitlement except,
            final long now
    ) {
        for (final StandInState.Entitlement entitlement : account.entitlements) {
            if (entitlement != except && entitlement.productRestrictionName.equals(productRestrictionName)
                    && "ACTIVE".equals(status(entitlement, now))) {
                return true;
            }
        }
        return false;
    }

    private static String status(final StandInState.Entitlement entitlement, final long now) {
        if (!entitlement.enabled) {
            return "CANCELLED";
        }
        return entitlement.expirationTimestamp <= now ? "EXPIRED" : "ACTIVE";
    }

    private static JSONObject entitlementJson(
            final StandInState.Brand brand,
            final StandInState.Entitlement entitlement
    ) throws JSONException {
        final StandInState.ProductRestriction restriction =
                brand.productRestrictions.get(entitlement.productRestrictionName);
        return new JSONObject()
                .put("id", entitlement.id)
                .put("appId", entitlement.appId)
                .put("proofId", entitlement.proofId)
                .put("creationDateTime", formatDate(entitlement.creationTimestamp))
                .put("expirationDateTime", formatDate(entitlement.expirationTimestamp))
                .put("enabled", entitlement.enabled)
                .put("productRestrictionName", entitlement.productRestrictionName)
                .put("displayName", restriction == null ? null : restriction.displayName)
                .put("status", status(entitlement, System.currentTimeMillis()))
                .put("channel", entitlement.channel);
    }

    // The external-token login.

    /**
     * {@code POST BRAND/login/external} with {"token", "appId", "deviceChange"}, authorised by the
     * device's session token. It answers the broker's envelope unencrypted; a refusal is an HTTP
     * error whose body names the reason: {"error": "TOKEN_EXPIRED"}.
     */
    private StandInServer.Response externalLogin(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        if (!"POST".equals(method) || !path.matches("[^/]+/login/external")) {
            return PurchaseHandlers.notFound(path);
        }
        final StandInState.Session session = state.findSession(bearerToken(headers));
        if (session == null) {
            return PurchaseHandlers.error(401, "BAD_SESSION_TOKEN");
        }
        final JSONObject request = PurchaseHandlers.jsonBody(body);
        if (request == null) {
            return PurchaseHandlers.error(400, "INVALID_REQUEST");
        }
        final String token = request.optString("token", null);
        if (token == null || !session.device.appId.equals(request.optString("appId", null))) {
            return PurchaseHandlers.error(400, "INVALID_REQUEST");
        }
        final String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            return PurchaseHandlers.error(400, "INVALID_TOKEN_FORMAT");
        }
        final JSONObject claims;
        try {
            new JSONObject(decodeBase64Url(parts[0]));
            claims = new JSONObject(decodeBase64Url(parts[1]));
        } catch (final JSONException | IllegalArgumentException e) {
            return PurchaseHandlers.error(400, "CANNOT_PARSE_TOKEN");
        }
        if (!MessageDigest.isEqual(sign(state, parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII),
                parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return PurchaseHandlers.error(401, "FAILED_VERIFYING_SIGNATURE");
        }
        if (claims.optLong("exp", 0) * 1000 <= System.currentTimeMillis()) {
            return PurchaseHandlers.error(401, "TOKEN_EXPIRED");
        }
        final StandInState.Account account = state.findAccountByUsername(claims.optString("username"));
        if (account == null) {
            return PurchaseHandlers.error(401, "BAD_CREDENTIALS");
        }
        if (account.blocked) {
            return PurchaseHandlers.error(403, "BLOCKED");
        }
        final String deviceName = headers.containsKey("jr-devicemodel")
                ? headers.get("jr-devicemodel") : session.device.appId;
        final BrokerEndpoint.Reply reply = logIn(account, session, deviceName,
                request.optBoolean("deviceChange", false));
        final JSONObject answer = new JSONObject().put("body", reply.body);
        if (reply.newSession != null) {
            answer.put("header", new JSONObject()
                    .put("sessionToken", reply.newSession.token)
                    .put("sessionTokenExpiry", reply.newSession.expiry));
        }
        return PurchaseHandlers.json(200, answer);
    }

    /**
     * @return an external identity token for the username, signed (HS256) with the stand-in's own
     * key, with the standard claims in seconds.
     */
    static String externalToken(final StandInState state, final String username, final long expiresAtMilliseconds) throws JSONException {
        final Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        final String header = encoder.encodeToString(
                "{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        final JSONObject claims = new JSONObject()
                .put("iss", "standin")
                .put("username", username)
                .put("iat", System.currentTimeMillis() / 1000)
                .put("exp", expiresAtMilliseconds / 1000);
        final String payload = encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + sign(state, header + "." + payload);
    }

    private static String sign(final StandInState state, final String signedPart) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(state.externalTokenKey, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(mac.doFinal(signedPart.getBytes(StandardCharsets.US_ASCII)));
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The account history of the data store.

    /**
     * {@code GET BRAND/account/ACCOUNT_ID/history?size=&nextPageId=&startTime=&endTime=},
     * authorised by a data token of that account. It answers a page of the account's history
     * events, newest first, as {"hits": [{"type", "doc"}], "nextPageId"} (the id only when more
     * pages follow).
     */
    private StandInServer.Response history(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws JSONException {
        final String[] parts = path.split("/");
        if (!"GET".equals(method) || parts.length != 4 || !"account".equals(parts[1]) || !"history".equals(parts[3])) {
            return PurchaseHandlers.notFound(path);
        }
        // Only a data token the tokens call issued reads history.
        final JSONObject claims = state.serviceTokenClaims(headers.get("authorization"), DATA_SERVICE);
        if (claims == null) {
            return PurchaseHandlers.error(401, "UNAUTHORIZED");
        }
        if (!parts[2].equals(claims.optString("accountId", null))) {
            return PurchaseHandlers.error(403, "FORBIDDEN");
        }
        final StandInState.Account account = state.accounts.get(parts[2]);
        if (account == null) {
            return PurchaseHandlers.error(404, "NO_SUCH_ACCOUNT");
        }
        final Map<String, String> parameters = PurchaseHandlers.parseQuery(query);
        final int size;
        final int offset;
        final long startTime;
        final long endTime;
        try {
            size = Integer.parseInt(parameters.get("size"));
            offset = parameters.containsKey("nextPageId") ? Integer.parseInt(parameters.get("nextPageId")) : 0;
            startTime = parameters.containsKey("startTime") ? Long.parseLong(parameters.get("startTime")) : Long.MIN_VALUE;
            endTime = parameters.containsKey("endTime") ? Long.parseLong(parameters.get("endTime")) : Long.MAX_VALUE;
        } catch (final NumberFormatException e) {
            return PurchaseHandlers.error(400, "INVALID_REQUEST");
        }
        if (size < 1 || offset < 0) {
            return PurchaseHandlers.error(400, "INVALID_REQUEST");
        }

        final List<JSONObject> hits = new ArrayList<>();
        for (final JSONObject hit : account.history) {
            final long timestamp = eventTimestamp(hit);
            if (timestamp >= startTime && timestamp <= endTime) {
                hits.add(hit);
            }
        }
        hits.sort((first, second) -> Long.compare(eventTimestamp(second), eventTimestamp(first)));
        final JSONArray page = new JSONArray();
        for (int index = offset; index < Math.min(hits.size(), offset + size); index++) {
            page.put(new JSONObject(hits.get(index).toString()));
        }
        final JSONObject answer = new JSONObject().put("hits", page);
        if (offset + size < hits.size()) {
            answer.put("nextPageId", String.valueOf(offset + size));
        }
        return PurchaseHandlers.json(200, answer);
    }

    /**
     * Trip events are timed by their trip's start, other events by when the server recorded them.
     */
    private static long eventTimestamp(final JSONObject hit) {
        final JSONObject doc = hit.optJSONObject("doc");
        return TRIP_EVENTS_TYPE.equals(hit.optString("type"))
                ? doc.optLong("tripStart") : doc.optLong("serverTimestamp");
    }

    // Shared helpers.

    /**
     * @return the account logged in on the call's session, or null when there is no session or no
     * account on it.
     */
    private StandInState.Account loggedInAccount(final BrokerEndpoint.Call call) {
        return call.session == null || call.session.accountId == null
                ? null : state.accounts.get(call.session.accountId);
    }

    private static JSONObject accountJson(final StandInState.Account account) throws JSONException {
        return new JSONObject()
                .put("accountId", account.accountId)
                .put("username", account.username)
                .put("emailAddress", account.emailAddress);
    }

    private static boolean isStrongPassword(final String password) {
        return password.length() >= MINIMUM_PASSWORD_LENGTH
                && password.chars().anyMatch(Character::isLetter)
                && password.chars().anyMatch(Character::isDigit);
    }

    private static String emptyToNull(final String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    private static String formatDate(final long timestamp) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestamp));
    }

    private static String bearerToken(final Map<String, String> headers) {
        final String authorization = headers.get("authorization");
        return authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring("Bearer ".length()) : null;
    }

    private static String decodeBase64Url(final String part) {
        return new String(Base64.getUrlDecoder().decode(part), StandardCharsets.UTF_8);
    }
}
