/*
 * Converts Auth3DSOptions to and from JSON as one list of supported 3DS version strings. Reading
 * wraps the looked-up list in orEmpty before giving it to the constructor, and writing puts the
 * model's list back under the same key.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.Auth3DSOptions;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the 3DS options of a payment: {"supported3DSVersions": ["1.0.2", ...]}.
 */
public class Auth3DSOptionsConverter extends BaseConverter<Auth3DSOptions> {

    private static final String KEY_SUPPORTED_3DS_VERSIONS = "supported3DSVersions";

    Auth3DSOptionsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Auth3DSOptions.class);
    }

    @Nonnull
    @Override
    protected Auth3DSOptions convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // String.class tells getJSONArray the element type, so ["1.0.2", "2.1.0"] reads as a list
        // of two strings; orEmpty sits between the lookup and the constructor for the case where
        // the key is absent.
        return new Auth3DSOptions(
                orEmpty(getJSONArray(jsonObject, KEY_SUPPORTED_3DS_VERSIONS, String.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Auth3DSOptions model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_SUPPORTED_3DS_VERSIONS, model.getSupported3DSVersions());
        return jsonObject;
    }
}
