/*
 * Stand-in for the React Native host's bridge type of this name, with only what RNJustRideModule
 * uses: plain map- and list-backed versions, since React Native's own native bridge cannot load
 * on the JVM. The React Native host hands these to the module; it is not rebuilt here.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The app's context as the React Native host hands it to modules.
 */
public class ReactApplicationContext extends ContextWrapper {

    public ReactApplicationContext(final Context context) {
        // Wraps the context as given; React Native wraps context.getApplicationContext() instead.
        super(context);
    }
}
