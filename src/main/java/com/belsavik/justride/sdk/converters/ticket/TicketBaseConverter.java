/*
 * Extends BaseConverter with the helpers the ticket converters share: long values, nullable
 * booleans, lists of longs and a required check. Each getter tests isNull first, so an absent key
 * and JSON null both read as null. Each putter skips a null value, so a null in the model is
 * written as a missing key and reads back as null. Callers wrap any getter in required to turn
 * that null into a JSONException.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the helpers the ticket models need on top of BaseConverter: epoch millisecond timestamps,
 * lists of them, booleans that may be absent, and values a model cannot be made without.
 */
abstract class TicketBaseConverter<T> extends BaseConverter<T> {

    TicketBaseConverter(@Nonnull final JsonConverter jsonConverter, @Nonnull final Class<T> modelClass) {
        super(jsonConverter, modelClass);
    }

    @Nullable
    protected Long getLong(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        // getLong throws for a missing key, so this guard lets an absent timestamp load as null
        // instead of failing.
        if (jsonObject.isNull(key)) {
            return null;
        }
        // The value is read as a long rather than an int because millisecond times do not fit an
        // int: 1500000000000 is far above Integer.MAX_VALUE, 2147483647.
        return jsonObject.getLong(key);
    }

    protected void putLong(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nullable final Long value
    ) throws JSONException {
        // Null is skipped rather than written as JSON null, which keeps the key out entirely.
        // getLong then reads it back as null, so the round trip holds.
        if (value != null) {
            jsonObject.put(key, value.longValue());
        }
    }

    /**
     * @return the value, or null for a key that is absent or JSON null.
     */
    @Nullable
    protected Boolean getNullableBoolean(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        // This keeps three states, true, false and not set, so an unset flag is not mistaken for
        // false.
        if (jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.getBoolean(key);
    }

    protected void putNullableBoolean(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nullable final Boolean value
    ) throws JSONException {
        if (value != null) {
            jsonObject.put(key, value.booleanValue());
        }
    }

    /**
     * Reads an array of numbers as timestamps, whatever size each number has.
     */
    @Nullable
    protected List<Long> getLongList(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        if (jsonObject.isNull(key)) {
            return null;
        }
        // By this point the key holds a non-null value, but getJSONArray still throws a
        // JSONException if that value is not an array, e.g. a single number.
        final JSONArray jsonArray = jsonObject.getJSONArray(key);
        // The list is sized to the array length up front. An empty array gives an empty list, not
        // null, so a null result means only that the key was absent or JSON null.
        final List<Long> values = new ArrayList<>(jsonArray.length());
        for (int index = 0; index < jsonArray.length(); index++) {
            values.add(jsonArray.getLong(index));
        }
        return values;
    }

    /**
     * @throws JSONException when the key is absent or JSON null.
     */
    @Nonnull
    protected <V> V required(@Nullable final V value, @Nonnull final String key)
            throws JSONException {
        // Only null is rejected. An empty string or a zero passes, so required checks that a value
        // is present, not what it contains.
        if (value == null) {
            throw new JSONException("No value for " + key + ".");
        }
        return value;
    }
}
