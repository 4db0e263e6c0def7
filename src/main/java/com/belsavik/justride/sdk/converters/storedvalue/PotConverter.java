/*
 * Converts a Pot, which is an amount with its currency code and nested top-up restrictions, to and
 * from JSON. Reading first reads the restrictions through the object helper with
 * TopUpRestrictions.class and a hand-made null check. It then reads the amount and currency with
 * org.json's throwing getters, so all three keys must be present.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.storedvalue.Pot;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpRestrictions;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a Pot to JSON: {"amount": 1250, "currencyCode": "GBP", "topUpRestrictions": {...}}. All
 * three keys are required.
 */
public class PotConverter extends BaseConverter<Pot> {

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_TOP_UP_RESTRICTIONS = "topUpRestrictions";

    PotConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Pot.class);
    }

    @Nonnull
    @Override
    protected Pot convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Restrictions are read before the amount and currency, so a Pot missing both restrictions
        // and amount fails with a message naming topUpRestrictions.
        final TopUpRestrictions topUpRestrictions =
                getJSONObject(jsonObject, KEY_TOP_UP_RESTRICTIONS, TopUpRestrictions.class);
        if (topUpRestrictions == null) {
            throw new JSONException("No value for " + KEY_TOP_UP_RESTRICTIONS + ".");
        }
        // getLong throws when amount is absent or not numeric, and getString throws when
        // currencyCode is absent.
        return new Pot(
                jsonObject.getLong(KEY_AMOUNT),
                jsonObject.getString(KEY_CURRENCY_CODE),
                topUpRestrictions);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Pot pot) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The amount is put with org.json directly rather than a helper, in the numeric form
        // getLong reads back.
        jsonObject.put(KEY_AMOUNT, pot.getAmount());
        putString(jsonObject, KEY_CURRENCY_CODE, pot.getCurrencyCode());
        putJSONObject(jsonObject, KEY_TOP_UP_RESTRICTIONS, pot.getTopUpRestrictions());
        return jsonObject;
    }
}
