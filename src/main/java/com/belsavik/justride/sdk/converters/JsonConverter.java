/*
 * Keeps a registry of converters keyed by model class and routes every conversion through it.
 * addConverters fills the map, and the public convert methods pass through
 * convertModelToJSONObject or convertJSONObjectToModel, which pick a converter and delegate to it.
 * Writing walks up the model's class chain to find a converter, but reading needs one registered
 * under the exact class asked for. Converters must be added before any conversion that needs them,
 * or that conversion throws JSONException.
 */
package com.belsavik.justride.sdk.converters;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Turns models into JSON and back, each with the {@link BaseConverter} registered for its class.
 * A class with no converter cannot be converted and gives a JSONException.
 */
public class JsonConverter {

    /**
     * All callers share this map, and the concurrent map lets registration and lookups run on
     * different threads without extra locking.
     */
    @Nonnull
    private final Map<Class<?>, BaseConverter<?>> converters = new ConcurrentHashMap<>();

    /**
     * Registers each converter under its model class, replacing a converter registered there
     * before.
     */
    public void addConverters(@Nonnull final List<BaseConverter<?>> baseConverters) {
        for (final BaseConverter<?> converter : baseConverters) {
            // Later entries win: if two converters report the same model class, the one further
            // down the list, or from a later call, stays registered.
            converters.put(converter.getModelClass(), converter);
        }
    }

    /**
     * @return the model as a JSON object string.
     */
    @Nonnull
    public <T> String convert(@Nonnull final T model) throws JSONException {
        // JSONObject.toString gives compact text with no indentation.
        return convertModelToJSONObject(model).toString();
    }

    /**
     * @return the model of the given class read from a JSON object string.
     */
    @Nonnull
    public <T> T convert(@Nonnull final String json, @Nonnull final Class<T> modelClass)
            throws JSONException {
        // new JSONObject(json) throws JSONException for text that is not a JSON object, such as an
        // array or malformed input, before any converter is looked up.
        return convertJSONObjectToModel(new JSONObject(json), modelClass);
    }

    /**
     * The converter is the one registered for the model's class or, failing that, for its
     * nearest superclass that has one.
     */
    @Nonnull
    public JSONObject convertModelToJSONObject(@Nonnull final Object model) throws JSONException {
        Class<?> modelClass = model.getClass();
        // Example: a model of class B that extends A, with a converter registered only under A,
        // misses on B and then finds A on the second pass. Interfaces are never checked, and
        // Object's superclass is null, which ends the loop.
        while (modelClass != null) {
            final BaseConverter<?> converter = converters.get(modelClass);
            if (converter != null) {
                return convertWith(converter, model);
            }
            modelClass = modelClass.getSuperclass();
        }
        // The message names the model's own runtime class, not any superclass that was tried.
        throw new JSONException("No converter for " + model.getClass().getName());
    }

    /**
     * Unlike writing, this looks up only the exact class given, so a converter registered for a
     * superclass of modelClass is not used.
     */
    @Nonnull
    public <T> T convertJSONObjectToModel(
            @Nonnull final JSONObject jsonObject,
            @Nonnull final Class<T> modelClass
    ) throws JSONException {
        final BaseConverter<?> converter = converters.get(modelClass);
        if (converter == null) {
            throw new JSONException("No converter for " + modelClass.getName());
        }
        // Class.cast throws ClassCastException, not JSONException, if the converter returns an
        // object that is not an instance of modelClass.
        return modelClass.cast(converter.convertJSONObjectToModel(jsonObject));
    }

    /**
     * The converter was found under the model's class or a superclass of it, so it accepts the
     * model.
     */
    @SuppressWarnings("unchecked")
    @Nonnull
    private static <T> JSONObject convertWith(
            @Nonnull final BaseConverter<T> converter,
            @Nonnull final Object model
    ) throws JSONException {
        // The unchecked cast does no runtime check, so the class-chain lookup in
        // convertModelToJSONObject is the only thing that ties the model's type to the converter.
        return converter.convertModelToJSONObject((T) model);
    }
}
