/*
 * Converts one entry of a payment option between a PaymentOptionSubitem and JSON. The entry is a
 * flat record of nine fields, seven strings and two integer limits. None passes through required,
 * so an entry of any kind reads, with each field it lacks taken as getString or getInteger returns
 * it. The constructor and the writer take the fields in the same order: type, url, token, last
 * four digits, expiry date, lower and upper limit, upc, billerId.
 */
package com.belsavik.justride.sdk.converters.purchase;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionSubitem;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one entry of a payment option; only the keys of its kind are present.
 */
public class PaymentOptionSubitemConverter extends BaseConverter<PaymentOptionSubitem> {

    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LAST_FOUR_DIGITS = "lastFourDigits";
    private static final String KEY_EXPIRY_DATE = "expiryDate";
    /**
     * The two limits are the only non-string fields; they are read with getInteger and written
     * with putInteger.
     */
    private static final String KEY_LOWER_LIMIT = "lowerLimit";
    private static final String KEY_UPPER_LIMIT = "upperLimit";
    private static final String KEY_UPC = "upc";
    private static final String KEY_BILLER_ID = "billerId";

    PaymentOptionSubitemConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PaymentOptionSubitem.class);
    }

    @Nonnull
    @Override
    protected PaymentOptionSubitem convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The type string is not inspected here, so this method never chooses which fields to read
        // by kind; it always asks for all nine.
        return new PaymentOptionSubitem(
                getString(jsonObject, KEY_TYPE),
                getString(jsonObject, KEY_URL),
                getString(jsonObject, KEY_TOKEN),
                getString(jsonObject, KEY_LAST_FOUR_DIGITS),
                getString(jsonObject, KEY_EXPIRY_DATE),
                getInteger(jsonObject, KEY_LOWER_LIMIT),
                getInteger(jsonObject, KEY_UPPER_LIMIT),
                getString(jsonObject, KEY_UPC),
                getString(jsonObject, KEY_BILLER_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentOptionSubitem model) throws JSONException {
        // Writing emits all nine fields in the same order the constructor takes them, each under
        // the key that reading uses.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TYPE, model.getType());
        putString(jsonObject, KEY_URL, model.getUrl());
        putString(jsonObject, KEY_TOKEN, model.getToken());
        putString(jsonObject, KEY_LAST_FOUR_DIGITS, model.getLastFourDigits());
        putString(jsonObject, KEY_EXPIRY_DATE, model.getExpiryDate());
        putInteger(jsonObject, KEY_LOWER_LIMIT, model.getLowerLimit());
        putInteger(jsonObject, KEY_UPPER_LIMIT, model.getUpperLimit());
        putString(jsonObject, KEY_UPC, model.getUpc());
        putString(jsonObject, KEY_BILLER_ID, model.getBillerId());
        return jsonObject;
    }
}
