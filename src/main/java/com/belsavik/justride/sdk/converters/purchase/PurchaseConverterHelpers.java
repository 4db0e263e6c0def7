/*
 * Static helpers shared by the purchase converters, for rejecting missing mandatory values and
 * defaulting absent lists to empty.
 */
package com.belsavik.justride.sdk.converters.purchase;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * What the purchase converters add to BaseConverter's getters: values a model cannot be made
 * without, and lists that read as empty when absent.
 */
final class PurchaseConverterHelpers {

    /**
     * The constructor is private and never called here, so the class is used only through its
     * static methods.
     */
    private PurchaseConverterHelpers() {
    }

    /**
     * @throws JSONException when the key is absent or JSON null.
     */
    @Nonnull
    static <V> V required(@Nullable final V value, @Nonnull final String key) throws JSONException {
        // Only null is rejected. Empty strings and empty collections pass through unchanged.
        if (value == null) {
            throw new JSONException("No value for " + key + ".");
        }
        return value;
    }

    @Nonnull
    static <V> List<V> orEmpty(@Nullable final List<V> values) {
        // The fallback is the shared immutable empty list, so a caller must copy it before adding
        // elements.
        return values == null ? Collections.<V>emptyList() : values;
    }
}
