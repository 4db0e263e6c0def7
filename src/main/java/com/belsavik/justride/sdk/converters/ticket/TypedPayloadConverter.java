/*
 * Converts a TypedPayload to and from a JSON object with seven keys, reading them in the order the
 * TypedPayload constructor takes them. Four string fields go through required() with their key
 * names. The name is read as a plain optional string. The two flags use the nullable boolean
 * helpers, so null, true and false remain three separate states. Writing puts all seven keys back
 * with the matching put helpers.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.TypedPayload;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps TypedPayload to JSON. The payload and its encoding and symbology are required; the primary
 * and dynamic flags stay null when absent.
 */
public class TypedPayloadConverter extends TicketBaseConverter<TypedPayload> {

    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_ENCODING_TYPE = "encodingType";
    private static final String KEY_ENCODING_FORMAT = "encodingFormat";
    private static final String KEY_SYMBOLOGY = "symbology";
    private static final String KEY_NAME = "name";
    private static final String KEY_PRIMARY = "primary";
    private static final String KEY_DYNAMIC = "dynamic";

    TypedPayloadConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TypedPayload.class);
    }

    @Nonnull
    @Override
    protected TypedPayload convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Argument order matters here: payload, encodingType, encodingFormat and symbology are all
        // Strings, so swapping two of them would still compile but would mix up the fields.
        return new TypedPayload(
                required(getString(jsonObject, KEY_PAYLOAD), KEY_PAYLOAD),
                required(getString(jsonObject, KEY_ENCODING_TYPE), KEY_ENCODING_TYPE),
                required(getString(jsonObject, KEY_ENCODING_FORMAT), KEY_ENCODING_FORMAT),
                required(getString(jsonObject, KEY_SYMBOLOGY), KEY_SYMBOLOGY),
                getString(jsonObject, KEY_NAME),
                getNullableBoolean(jsonObject, KEY_PRIMARY),
                getNullableBoolean(jsonObject, KEY_DYNAMIC));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TypedPayload typedPayload)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PAYLOAD, typedPayload.getPayload());
        putString(jsonObject, KEY_ENCODING_TYPE, typedPayload.getEncodingType());
        putString(jsonObject, KEY_ENCODING_FORMAT, typedPayload.getEncodingFormat());
        putString(jsonObject, KEY_SYMBOLOGY, typedPayload.getSymbology());
        // The name is optional when reading, so getName() may be null at this point; how putString
        // handles a null value decides what is written for this key.
        putString(jsonObject, KEY_NAME, typedPayload.getName());
        putNullableBoolean(jsonObject, KEY_PRIMARY, typedPayload.isPrimary());
        putNullableBoolean(jsonObject, KEY_DYNAMIC, typedPayload.isDynamic());
        return jsonObject;
    }
}
