/*
 * Base for the per-class JSON converters: a subclass implements the two abstract methods for one
 * model class and reads and writes fields with the protected get and put helpers. Nested objects
 * and list elements are handed to the shared JsonConverter, so one converter can build or write a
 * whole tree. Absent keys read as null, or false for booleans, and null values are left out on
 * write, so an absent field round-trips. Dates go through a fresh UTC SimpleDateFormat on each
 * call.
 */
package com.belsavik.justride.sdk.converters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Converts one model class to and from a JSON object. A getter returns null for an absent or JSON
 * null key, and a put leaves a null value out.
 */
public abstract class BaseConverter<T> {

    /**
     * Dates are written in UTC as ISO 8601 with milliseconds, for example
     * "2024-03-01T09:30:00.000Z". They are read with or without the milliseconds.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Used only when reading, as a fallback after DATE_FORMAT fails; writing always uses
     * DATE_FORMAT.
     */
    private static final String DATE_FORMAT_WITHOUT_MILLISECONDS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Shared registry through which nested objects and list elements are converted.
     */
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final Class<T> modelClass;

    protected BaseConverter(@Nonnull final JsonConverter jsonConverter, @Nonnull final Class<T> modelClass) {
        this.jsonConverter = jsonConverter;
        this.modelClass = modelClass;
    }

    /**
     * The class this converter handles, under which the {@link JsonConverter} registers it.
     */
    @Nonnull
    Class<T> getModelClass() {
        return modelClass;
    }

    /**
     * A JSONException from any helper used inside propagates to the caller.
     */
    @Nonnull
    protected abstract T convertJSONObjectToModel(@Nonnull JSONObject jsonObject) throws JSONException;

    @Nonnull
    protected abstract JSONObject convertModelToJSONObject(@Nonnull T model) throws JSONException;

    @Nullable
    protected String getString(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null, so the two cannot
        // be told apart.
        if (jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.getString(key);
    }

    @Nullable
    protected Integer getInteger(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        if (jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.getInt(key);
    }

    /**
     * @return the value, or false for a key that is absent or JSON null.
     */
    protected boolean getBoolean(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        // Absent, JSON null and false all give false; putBoolean always writes the key, so a value
        // written by these helpers reads back unchanged.
        if (jsonObject.isNull(key)) {
            return false;
        }
        return jsonObject.getBoolean(key);
    }

    @Nullable
    protected Date getDate(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        // Going through getString means a missing or null date gives null before any parsing.
        final String value = getString(jsonObject, key);
        if (value == null) {
            return null;
        }
        try {
            // A value with milliseconds matches here; one ending in seconds then Z fails where
            // this pattern expects the dot and is retried without milliseconds.
            return createDateFormat(DATE_FORMAT).parse(value);
        } catch (final ParseException withMillisecondsException) {
            try {
                return createDateFormat(DATE_FORMAT_WITHOUT_MILLISECONDS).parse(value);
            } catch (final ParseException e) {
                // Reached only when both patterns fail; the ParseException becomes a
                // JSONException, so callers handle a single exception type.
                throw new JSONException("Value " + value + " at " + key + " is not a date.");
            }
        }
    }

    /**
     * @return the JSON object at the key converted to the model class.
     */
    @Nullable
    protected <M> M getJSONObject(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nonnull final Class<M> modelClass
    ) throws JSONException {
        if (jsonObject.isNull(key)) {
            return null;
        }
        // getJSONObject throws if the value is present but not an object; a null return means only
        // that the key was absent or null.
        return jsonConverter.convertJSONObjectToModel(jsonObject.getJSONObject(key), modelClass);
    }

    /**
     * @return the elements of the JSON array at the key, in order: each JSON object converted to
     * the model class, and each plain value (such as a string) as it is.
     */
    @Nullable
    protected <M> List<M> getJSONArray(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nonnull final Class<M> modelClass
    ) throws JSONException {
        if (jsonObject.isNull(key)) {
            return null;
        }
        final JSONArray jsonArray = jsonObject.getJSONArray(key);
        final List<M> models = new ArrayList<>(jsonArray.length());
        for (int index = 0; index < jsonArray.length(); index++) {
            final Object element = jsonArray.get(index);
            // Objects are converted through the registry; anything else must already be an
            // instance of modelClass, so a list of strings is read with String.class. A nested
            // array or a JSON null element matches neither branch and throws.
            if (element instanceof JSONObject) {
                models.add(jsonConverter.convertJSONObjectToModel((JSONObject) element, modelClass));
            } else if (modelClass.isInstance(element)) {
                models.add(modelClass.cast(element));
            } else {
                throw new JSONException("Element " + index + " of " + key + " is not a "
                        + modelClass.getSimpleName() + ".");
            }
        }
        return models;
    }

    protected void putString(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nullable final String value
    ) throws JSONException {
        // Skipping null leaves the key absent, which getString reads back as null.
        if (value != null) {
            jsonObject.put(key, value);
        }
    }

    protected void putInteger(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nullable final Integer value
    ) throws JSONException {
        if (value != null) {
            jsonObject.put(key, value.intValue());
        }
    }

    protected void putBoolean(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            final boolean value
    ) throws JSONException {
        // Written even when false, since a primitive has no null to omit.
        jsonObject.put(key, value);
    }

    protected void putDate(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nullable final Date value
    ) throws JSONException {
        if (value != null) {
            // Always written with milliseconds, which getDate accepts on its first try.
            jsonObject.put(key, createDateFormat(DATE_FORMAT).format(value));
        }
    }

    /**
     * Puts the model converted to a JSON object by the converter registered for its class.
     */
    protected void putJSONObject(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nullable final Object model
    ) throws JSONException {
        if (model != null) {
            // A null model leaves the key out, as with the scalar puts.
            jsonObject.put(key, jsonConverter.convertModelToJSONObject(model));
        }
    }

    /**
     * Puts the list as a JSON array: strings, numbers and booleans as they are, and every other
     * element converted to a JSON object.
     */
    protected void putJSONArray(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final String key,
            @Nullable final List<?> models
    ) throws JSONException {
        if (models == null) {
            return;
        }
        final JSONArray jsonArray = new JSONArray();
        for (final Object model : models) {
            // These wrapper types are JSON values already; every other element, a Date included,
            // goes to the registry as a model.
            if (model instanceof String || model instanceof Number || model instanceof Boolean) {
                jsonArray.put(model);
            } else {
                jsonArray.put(jsonConverter.convertModelToJSONObject(model));
            }
        }
        // An empty list still writes an empty array, so it reads back as an empty list rather than
        // null.
        jsonObject.put(key, jsonArray);
    }

    /**
     * A new format on every call, since SimpleDateFormat is not safe to share between threads.
     */
    @Nonnull
    private static DateFormat createDateFormat(@Nonnull final String pattern) {
        // Locale.US keeps the digits and field text fixed whatever the device locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        // UTC makes the literal Z in the patterns true for every parsed and formatted date.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }
}
