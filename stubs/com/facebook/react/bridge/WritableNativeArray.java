/*
 * Stand-in for the React Native host's bridge type of this name, with only what RNJustRideModule
 * uses: plain map- and list-backed versions, since React Native's own native bridge cannot load
 * on the JVM. The React Native host hands these to the module; it is not rebuilt here.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * A list-backed array.
 */
public class WritableNativeArray implements WritableArray {

    private final ArrayList<Object> values = new ArrayList<>();

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    @Override
    public void pushString(final String value) {
        values.add(value);
    }

    @Override
    public void pushMap(final ReadableMap value) {
        // Keeps any map by reference; React Native's accepts only its native maps.
        values.add(value);
    }
}
