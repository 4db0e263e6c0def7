/*
 * Wraps Build.VERSION.SDK_INT in an instance so the API level can be handed to callers as a
 * dependency.
 */
package com.belsavik.justride.sdk.platform.info;

import android.os.Build;

/**
 * Supplies the API level of the Android version the app runs on.
 */
public class AndroidOSVersionSupplier {

    /**
     * @return the API level, for example 21 for Lollipop.
     */
    public int get() {
        return Build.VERSION.SDK_INT;
    }
}
