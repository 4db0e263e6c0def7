/*
 * Maps a barcode token to a two-field JSON object. Each field pairs with one model getter, and
 * values are read with org.json's getString and written through the base class's putString helper.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps BarcodeTokenInternal to and from {"tokenId": "...", "payloadData": "..."}, the form the
 * broker sends and the device stores. Both keys are required.
 */
public class BarcodeTokenInternalConverter extends BaseConverter<BarcodeTokenInternal> {

    private static final String KEY_TOKEN_ID = "tokenId";
    /**
     * Reading and writing share these keys, so a token written here can be read back by
     * convertJSONObjectToModel.
     */
    private static final String KEY_PAYLOAD_DATA = "payloadData";

    BarcodeTokenInternalConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, BarcodeTokenInternal.class);
    }

    @Nonnull
    @Override
    protected BarcodeTokenInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The order must match the constructor, id first and then payload; both are strings, so a
        // swap would compile and quietly exchange them.
        return new BarcodeTokenInternal(
                jsonObject.getString(KEY_TOKEN_ID),
                jsonObject.getString(KEY_PAYLOAD_DATA)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final BarcodeTokenInternal barcodeToken)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN_ID, barcodeToken.getTokenId());
        putString(jsonObject, KEY_PAYLOAD_DATA, barcodeToken.getPayloadData());
        return jsonObject;
    }
}
