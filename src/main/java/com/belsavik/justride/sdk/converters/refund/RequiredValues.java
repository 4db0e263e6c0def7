/*
 * Holds the one null check the refund converters share, turning a missing value into a
 * JSONException.
 */
package com.belsavik.justride.sdk.converters.refund;

import org.json.JSONException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The check the refund converters make on values a model cannot be made without.
 */
final class RequiredValues {

    /**
     * Private, so the class is never instantiated; required is reached through a static import.
     */
    private RequiredValues() {
    }

    /**
     * @throws JSONException when the key was absent or JSON null.
     */
    @Nonnull
    static <V> V required(@Nullable final V value, @Nonnull final String key) throws JSONException {
        // Only null fails; an empty list or a zero passes through unchanged.
        if (value == null) {
            throw new JSONException("No value for " + key + ".");
        }
        return value;
    }
}
