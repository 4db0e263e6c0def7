/*
 * Converts the InComm barcode answer to and from JSON, reading both keys with org.json's throwing
 * getters so that a missing value fails the whole conversion.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the InComm barcode answer to JSON: {"barcode": "...", "expirationDate": 1767225600000},
 * the expiry in milliseconds since the epoch. Both are required.
 */
public class InCommBarcodeResponseConverter extends BaseConverter<InCommBarcodeResponse> {

    private static final String KEY_BARCODE = "barcode";
    private static final String KEY_EXPIRATION_DATE = "expirationDate";

    InCommBarcodeResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, InCommBarcodeResponse.class);
    }

    @Nonnull
    @Override
    protected InCommBarcodeResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // getString throws when barcode is absent, and getLong throws when expirationDate is
        // absent or not a number. The sample value 1767225600000 is larger than an int can hold,
        // so it needs the long.
        return new InCommBarcodeResponse(
                jsonObject.getString(KEY_BARCODE),
                jsonObject.getLong(KEY_EXPIRATION_DATE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final InCommBarcodeResponse response)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_BARCODE, response.getBarcode());
        // The expiry is written with org.json's put rather than a helper, as the number getLong
        // reads back.
        jsonObject.put(KEY_EXPIRATION_DATE, response.getExpirationDate());
        return jsonObject;
    }
}
