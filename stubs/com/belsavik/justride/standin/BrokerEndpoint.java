/*
 * Part of the server stand-in (see StandInServer): the encrypted broker.
 */
package com.belsavik.justride.standin;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Answers {@code /broker/enc/rest/V3.5/BRAND/PATH}: it undoes the SDK's encryption with its own
 * RSA key pair (the SDK configuration's network key is its public key), hands the JSON envelope to
 * the handler of PATH, and encrypts the answer with the request's AES key.
 */
final class BrokerEndpoint implements StandInServer.Endpoint {

    static final String PREFIX = "/broker/enc/rest/V3.5/";
    private static final int RSA_BLOCK_BYTE_COUNT = 128;
    private static final int AES_KEY_BYTE_COUNT = 32;

    /**
     * Answers one broker call from the request's header and body.
     */
    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /**
     * One broker call: the brand, the envelope's header and body, and the device and session it
     * came from, if any.
     */
    static final class Call {
        final String brandId;
        final JSONObject header;
        final JSONObject body;
        final StandInState.Session session;

        Call(final String brandId, final JSONObject header, final JSONObject body, final StandInState.Session session) {
            this.brandId = brandId;
            this.header = header;
            this.body = body;
            this.session = session;
        }
    }

    /**
     * A broker answer: a body, or errors; and a new session token to hand the device.
     */
    static final class Reply {
        final JSONObject body;
        final JSONArray errors = new JSONArray();
        StandInState.Session newSession;

        Reply(final JSONObject body) {
            this.body = body;
        }

        static Reply error(final String domain, final int code, final String message) {
            final Reply reply = new Reply(new JSONObject());
            try {
                reply.errors.put(new JSONObject().put("domain", domain).put("code", code).put("message", message));
            } catch (final JSONException e) {
                // Android's org.json declares JSONException on put; these values never raise it.
                throw new IllegalStateException(e);
            }
            return reply;
        }

        /**
         * The answer to a call that needs a session (or a logged-in account) it lacks.
         */
        static Reply sessionExpired() {
            return error(AuthenticationHandlers.USER_SERVICE_ERROR, 102, "Session expired");
        }
    }

    private final KeyPair keyPair;
    private final StandInState state;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    BrokerEndpoint(final StandInState state) throws Exception {
        this.state = state;
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(RSA_BLOCK_BYTE_COUNT * 8);
        keyPair = generator.generateKeyPair();
    }

    /**
     * @return the public key as the SDK configuration carries it: the DER of its
     * SubjectPublicKeyInfo.
     */
    byte[] getPublicKey() {
        return keyPair.getPublic().getEncoded();
    }

    void addHandler(final String path, final Handler handler) {
        handlers.put(path, handler);
    }

    @Override
    public StandInServer.Response handle(
            final String method,
            final String path,
            final String query,
            final Map<String, String> headers,
            final byte[] body
    ) throws Exception {
        final int slash = path.indexOf('/');
        final String brandId = path.substring(0, slash);
        final String brokerPath = path.substring(slash + 1);

        final byte[] data = body.clone();
        final Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        final byte[] block = rsa.doFinal(data, 0, RSA_BLOCK_BYTE_COUNT);
        System.arraycopy(block, 0, data, RSA_BLOCK_BYTE_COUNT - block.length, block.length);
        Arrays.fill(data, 0, RSA_BLOCK_BYTE_COUNT - block.length, (byte) 0);
        final byte[] key = Arrays.copyOfRange(data, 1, 1 + AES_KEY_BYTE_COUNT);
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        encryptME.aesInit(key, null);
        final int start = 1 + AES_KEY_BYTE_COUNT;
        if (!encryptME.aesCFBWithCMAC(false, data, start, (data.length - start) / 16)) {
            return new StandInServer.Response(400, "CMAC mismatch".getBytes(), "text/plain");
        }
        final int length = readInt(data, start);
        final JSONObject request = new JSONObject(new String(data, start + 4, length, StandardCharsets.UTF_8));

        final JSONObject header = request.optJSONObject("header") == null ? new JSONObject() : request.getJSONObject("header");
        final JSONObject requestBody = request.optJSONObject("body") == null ? new JSONObject() : request.getJSONObject("body");
        final StandInState.Session session = state.findSession(header.optString("sessionToken", null));
        final Handler handler = handlers.get(brokerPath);
        final Reply reply = handler == null
                ? Reply.error("BrokerError", 404, "No such broker path: " + brokerPath)
                : handler.handle(new Call(brandId, header, requestBody, session));

        final JSONObject answer = new JSONObject().put("body", reply.body);
        if (reply.errors.length() > 0) {
            answer.put("errors", reply.errors);
        }
        if (reply.newSession != null) {
            answer.put("header", new JSONObject()
                    .put("sessionToken", reply.newSession.token)
                    .put("sessionTokenExpiry", reply.newSession.expiry));
        }
        final byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
        final byte[] encrypted = new byte[4 + json.length];
        writeInt(encrypted, json.length);
        System.arraycopy(json, 0, encrypted, 4, json.length);
        encryptME.aesCFB(true, encrypted, 0, encrypted.length);
        return new StandInServer.Response(200, encrypted, "application/octet-stream");
    }

    private static int readInt(final byte[] data, final int index) {
        return ((data[index] & 0xff) << 24) | ((data[index + 1] & 0xff) << 16)
                | ((data[index + 2] & 0xff) << 8) | (data[index + 3] & 0xff);
    }

    private static void writeInt(final byte[] data, final int value) {
        data[0] = (byte) (value >> 24);
        data[1] = (byte) (value >> 16);
        data[2] = (byte) (value >> 8);
        data[3] = (byte) value;
    }
}
