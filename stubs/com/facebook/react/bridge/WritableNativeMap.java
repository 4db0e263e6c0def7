/*
 * Stand-in for the React Native host's bridge type of this name, with only what RNJustRideModule
 * uses: plain map- and list-backed versions, since React Native's own native bridge cannot load
 * on the JVM. The React Native host hands these to the module; it is not rebuilt here.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map-backed object.
 */
public class WritableNativeMap implements WritableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(final String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(final String name) {
        return (String) values.get(name);
    }

    @Override
    public double getDouble(final String name) {
        return ((Number) values.get(name)).doubleValue();
    }

    /**
     * @return the value under the key as put, or null.
     */
    public Object get(final String name) {
        return values.get(name);
    }

    @Override
    public void putString(final String key, final String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(final String key, final int value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(final String key, final double value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        values.put(key, value);
    }

    @Override
    public void putMap(final String key, final ReadableMap value) {
        // Keeps any map by reference; React Native's accepts only its native maps.
        values.put(key, value);
    }

    @Override
    public void putArray(final String key, final ReadableArray value) {
        // Likewise takes any array; React Native's accepts only its native arrays.
        values.put(key, value);
    }
}
