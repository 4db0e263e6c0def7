/*
 * Converts a GooglePayToken to and from JSON as one token string, read into the constructor and
 * written from its getter.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.GooglePayToken;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a Google Pay token as sent to the payment server: {"token"}.
 */
public class GooglePayTokenConverter extends BaseConverter<GooglePayToken> {

    private static final String KEY_TOKEN = "token";

    /**
     * The constructor is package-private; it hands the JSON converter and GooglePayToken.class to
     * BaseConverter.
     */
    GooglePayTokenConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, GooglePayToken.class);
    }

    @Nonnull
    @Override
    protected GooglePayToken convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The token is the only field and goes through required with its key name, so reading
        // insists on it. Optional fields elsewhere in this package skip required instead.
        return new GooglePayToken(
                required(getString(jsonObject, KEY_TOKEN), KEY_TOKEN));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final GooglePayToken model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN, model.getToken());
        return jsonObject;
    }
}
