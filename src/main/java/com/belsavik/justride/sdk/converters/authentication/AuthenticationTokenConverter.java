/*
 * Maps the stored session token. A missing expiry stays null in both directions and is never
 * turned into a number.
 */
package com.belsavik.justride.sdk.converters.authentication;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the stored session token: {"token": "...", "expiry": epoch milliseconds}.
 */
public class AuthenticationTokenConverter extends BaseConverter<AuthenticationToken> {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRY = "expiry";

    AuthenticationTokenConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, AuthenticationToken.class);
    }

    @Nonnull
    @Override
    protected AuthenticationToken convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // isNull is true both when the key is absent and when it holds JSON null. So {"token":
        // "t"} reads with a null expiry, while {"token": "t", "expiry": 1000} reads as 1000L.
        final Long expiry = jsonObject.isNull(KEY_EXPIRY) ? null : jsonObject.getLong(KEY_EXPIRY);
        return new AuthenticationToken(getString(jsonObject, KEY_TOKEN), expiry);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AuthenticationToken token)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN, token.getToken());
        // Only a non-null expiry is written. A token with no expiry therefore writes only the
        // token key and reads back with null, not 0.
        if (token.getExpiry() != null) {
            jsonObject.put(KEY_EXPIRY, token.getExpiry().longValue());
        }
        return jsonObject;
    }
}
