/*
 * Stand-in for the React Native host's bridge type of this name, with only what RNJustRideModule
 * uses: plain map- and list-backed versions, since React Native's own native bridge cannot load
 * on the JVM. The React Native host hands these to the module; it is not rebuilt here.
 */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module method that JavaScript can call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
