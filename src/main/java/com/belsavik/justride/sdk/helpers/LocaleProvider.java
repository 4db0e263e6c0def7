/*
 * Reads the JVM default locale through an instance method that a subclass can override.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Supplies the device's current locale.
 */
public class LocaleProvider {

    /**
     * Read on every call, so a change of the device language shows at once.
     */
    @Nonnull
    public Locale provide() {
        return Locale.getDefault();
    }
}
