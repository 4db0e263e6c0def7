/*
 * Stand-in for the React Native host's bridge type of this name, with only what RNJustRideModule
 * uses: plain map- and list-backed versions, since React Native's own native bridge cannot load
 * on the JVM. The React Native host hands these to the module; it is not rebuilt here.
 */
package com.facebook.react.bridge;

/**
 * The JavaScript promise a module method settles once.
 */
public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);
}
