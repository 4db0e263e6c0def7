/*
 * Converts the broker response header between a ResponseHeader and JSON: a session token string
 * and an optional expiry number. Both values go into the constructor on reading, and on writing
 * the expiry is added only when it is set.
 */
package com.belsavik.justride.sdk.converters.network;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.network.ResponseHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the broker answer header: "sessionToken" as a string and "sessionTokenExpiry" as a number
 * of epoch milliseconds. Either may be absent.
 */
public class ResponseHeaderConverter extends BaseConverter<ResponseHeader> {

    private static final String KEY_SESSION_TOKEN = "sessionToken";
    private static final String KEY_SESSION_TOKEN_EXPIRY = "sessionTokenExpiry";

    ResponseHeaderConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ResponseHeader.class);
    }

    @Nonnull
    @Override
    protected ResponseHeader convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so either gives a null
        // expiry. Otherwise getLong reads the value, so 1000 becomes Long 1000, and it throws
        // JSONException if the value is not numeric.
        final Long expiry = jsonObject.isNull(KEY_SESSION_TOKEN_EXPIRY)
                ? null
                : jsonObject.getLong(KEY_SESSION_TOKEN_EXPIRY);
        return new ResponseHeader(getString(jsonObject, KEY_SESSION_TOKEN), expiry);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ResponseHeader header)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_SESSION_TOKEN, header.getSessionToken());
        // The expiry is written only when present, which mirrors the read side, where an absent
        // key gives null again.
        if (header.getSessionTokenExpiry() != null) {
            jsonObject.put(KEY_SESSION_TOKEN_EXPIRY, header.getSessionTokenExpiry().longValue());
        }
        return jsonObject;
    }
}
