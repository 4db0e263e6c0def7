/*
 * Converts the lower and upper top-up limits between JSON numbers and the TopUpRestrictions model.
 * Unlike most converters in this package it uses the org.json accessors directly rather than the
 * base helpers, so both values are read with getLong and written with put.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpRestrictions;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps TopUpRestrictions to JSON: {"min": 500, "max": 5000}. Both limits are required.
 */
public class TopUpRestrictionsConverter extends BaseConverter<TopUpRestrictions> {

    private static final String KEY_MIN = "min";
    private static final String KEY_MAX = "max";

    TopUpRestrictionsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TopUpRestrictions.class);
    }

    @Nonnull
    @Override
    protected TopUpRestrictions convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // JSONObject.getLong throws JSONException when min or max is missing or cannot be read as
        // a number. There is no check that min is at most max, so {"min": 5000, "max": 500} is
        // accepted as given.
        return new TopUpRestrictions(jsonObject.getLong(KEY_MIN), jsonObject.getLong(KEY_MAX));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpRestrictions restrictions)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Written directly with put, so the output always carries exactly the two keys the reader
        // requires.
        jsonObject.put(KEY_MIN, restrictions.getMin());
        jsonObject.put(KEY_MAX, restrictions.getMax());
        return jsonObject;
    }
}
