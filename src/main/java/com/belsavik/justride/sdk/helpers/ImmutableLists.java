/*
 * Read-only list copies for model fields.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds lists that cannot be changed, for the models' list fields.
 */
public final class ImmutableLists {

    private ImmutableLists() {
    }

    /**
     * @return an unmodifiable copy in the same order; later changes to the source do not show
     * through it.
     */
    @Nonnull
    public static <T> List<T> copyOf(@Nonnull final Collection<? extends T> source) {
        // The elements are first copied into a new ArrayList, which is then wrapped, so only the
        // wrapper can reach that backing list; null elements are kept.
        return Collections.unmodifiableList(new ArrayList<T>(source));
    }
}
