/*
 * Stand-in for the React Native host's bridge type of this name, with only what RNJustRideModule
 * uses: plain map- and list-backed versions, since React Native's own native bridge cannot load
 * on the JVM. The React Native host hands these to the module; it is not rebuilt here.
 */
package com.facebook.react.bridge;

/**
 * A native module that the host registers under {@link #getName()}.
 */
public abstract class ReactContextBaseJavaModule {

    /**
     * The module keeps the host's context itself.
     */
    protected ReactContextBaseJavaModule(final ReactApplicationContext reactApplicationContext) {
    }

    public abstract String getName();
}
