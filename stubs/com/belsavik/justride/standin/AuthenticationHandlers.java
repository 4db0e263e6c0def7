/*
 * Part of the server stand-in (see StandInServer): device install, device login and tokens.
 */
package com.belsavik.justride.standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The broker's device authentication and the short-lived service tokens (JWTs whose claims carry
 * the app id, the account id when logged in, and an expiry in milliseconds).
 */
final class AuthenticationHandlers {

    static final String USER_SERVICE_ERROR = "UserServiceError";
    static final long TOKEN_LIFETIME_MILLISECONDS = 10 * 60 * 1000;

    private AuthenticationHandlers() {
    }

    static void register(final BrokerEndpoint broker, final StandInState state) {
        broker.addHandler("authentication/device/install", call -> {
            final StandInState.Device device = state.installDevice(call.body.getString("password"));
            final BrokerEndpoint.Reply reply = new BrokerEndpoint.Reply(new JSONObject().put("appId", device.appId));
            reply.newSession = state.openSession(device);
            return reply;
        });
        broker.addHandler("authentication/device/login", call -> {
            final StandInState.Device device = state.devices.get(call.body.optString("appId"));
            if (device == null || !device.password.equals(call.body.optString("password"))) {
                return BrokerEndpoint.Reply.error(USER_SERVICE_ERROR, 100, "Unknown device or wrong password");
            }
            final BrokerEndpoint.Reply reply = new BrokerEndpoint.Reply(new JSONObject().put("appId", device.appId));
            reply.newSession = state.openSession(device);
            // The account logged in on the device stays logged in on its new session.
            for (final StandInState.Session session : state.sessions.values()) {
                if (session.device == device && session.accountId != null) {
                    reply.newSession.accountId = session.accountId;
                }
            }
            return reply;
        });
        broker.addHandler("tokens", call -> {
            if (call.session == null) {
                return BrokerEndpoint.Reply.sessionExpired();
            }
            final JSONObject claims = new JSONObject()
                    .put("appId", call.session.device.appId)
                    .put("service", call.body.optString("serviceName"))
                    .put("exp", System.currentTimeMillis() + TOKEN_LIFETIME_MILLISECONDS);
            if (call.session.accountId != null) {
                claims.put("accountId", call.session.accountId);
            }
            final String token = jwt(claims);
            state.serviceTokens.put(token, claims);
            return new BrokerEndpoint.Reply(new JSONObject().put("token", token));
        });
    }

    /**
     * @return an unsigned JSON Web Token carrying the claims.
     */
    static String jwt(final JSONObject claims) {
        final Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // The token is left unsigned, with "alg" set to "none" and an empty third part, so no
        // signature can be checked on it, unlike a signed JWT. A token counts here only because
        // the "tokens" handler stored its claims in serviceTokens.
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
