/*
 * Converts a SavedCard to and from a JSON object with a mandatory token and an optional security
 * code.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCard;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a saved card as sent to the payment server: {"token", "securityCode"}.
 */
public class SavedCardConverter extends BaseConverter<SavedCard> {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECURITY_CODE = "securityCode";

    SavedCardConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, SavedCard.class);
    }

    @Nonnull
    @Override
    protected SavedCard convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Only token goes through required, so a card with no security code still parses and holds
        // null there. A missing token throws a JSONException with "No value for token.".
        return new SavedCard(
                required(getString(jsonObject, KEY_TOKEN), KEY_TOKEN),
                getString(jsonObject, KEY_SECURITY_CODE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final SavedCard model) throws JSONException {
        // Writing puts both fields unchecked, passing the security code to putString even when it
        // is null.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN, model.getToken());
        putString(jsonObject, KEY_SECURITY_CODE, model.getSecurityCode());
        return jsonObject;
    }
}
