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

    private final ReactApplicationContext reactApplicationContext;

    protected ReactContextBaseJavaModule(final ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    public abstract String getName();

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
