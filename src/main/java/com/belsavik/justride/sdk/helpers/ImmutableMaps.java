/*
 * Read-only map copies for model fields.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Builds maps that cannot be changed, for the models' map fields.
 */
public final class ImmutableMaps {

    private ImmutableMaps() {
    }

    /**
     * @return an unmodifiable copy keeping the source's iteration order; later changes to the
     * source do not show through it.
     */
    @Nonnull
    public static <K, V> Map<K, V> copyOf(@Nonnull final Map<? extends K, ? extends V> source) {
        // The LinkedHashMap copy keeps the source's iteration order. Mutators on the wrapped
        // result throw UnsupportedOperationException, and null keys and values are kept.
        return Collections.unmodifiableMap(new LinkedHashMap<K, V>(source));
    }
}
