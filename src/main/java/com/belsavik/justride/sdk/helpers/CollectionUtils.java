/*
 * Null-safe helpers that let callers treat a missing collection as empty without a separate null
 * check.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Null-tolerant collection checks.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNullOrEmpty(@Nullable final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @return the list itself, or an empty immutable list when it is null.
     */
    @Nonnull
    public static <T> List<T> emptyIfNull(@Nullable final List<T> list) {
        // A non-null list is returned as is, not copied, so changes made through the result reach
        // the caller's list.
        return list == null ? Collections.<T>emptyList() : list;
    }
}
