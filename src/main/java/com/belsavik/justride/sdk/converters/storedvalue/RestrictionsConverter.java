/*
 * Converts the InComm cash limits to and from JSON: a required currency code read with org.json's
 * throwing getString, and lower and upper limits read and written as Integers through
 * BaseConverter's helpers with no check.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.storedvalue.Restrictions;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the InComm cash limits to JSON: {"currencyCode": "USD", "lowerLimit": 1000,
 * "upperLimit": 50000}. The limits may be left out.
 */
public class RestrictionsConverter extends BaseConverter<Restrictions> {

    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_LOWER_LIMIT = "lowerLimit";
    private static final String KEY_UPPER_LIMIT = "upperLimit";

    RestrictionsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Restrictions.class);
    }

    @Nonnull
    @Override
    protected Restrictions convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Only currencyCode can fail the read; the limits go into the constructor as the helpers
        // return them. Nothing here checks that the lower limit is at or below the upper, e.g.
        // 1000 and 50000 pass, and so would 50000 and 1000.
        return new Restrictions(
                jsonObject.getString(KEY_CURRENCY_CODE),
                getInteger(jsonObject, KEY_LOWER_LIMIT),
                getInteger(jsonObject, KEY_UPPER_LIMIT));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Restrictions restrictions)
            throws JSONException {
        // Writing has no required check on the currency code, unlike reading; all three values go
        // to their put helpers as the getters return them.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_CURRENCY_CODE, restrictions.getCurrencyCode());
        putInteger(jsonObject, KEY_LOWER_LIMIT, restrictions.getLowerLimit());
        putInteger(jsonObject, KEY_UPPER_LIMIT, restrictions.getUpperLimit());
        return jsonObject;
    }
}
