/*
 * Copies Date values, which are mutable, so a model can hand one out without letting the caller
 * change the model's own instant.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Defensive copies of mutable values handed out by the models' getters.
 */
public final class CopyUtils {

    private CopyUtils() {
    }

    /**
     * @return a new Date for the same instant.
     */
    @Nonnull
    public static Date copyOf(@Nonnull final Date date) {
        return new Date(date.getTime());
    }

    /**
     * @return a new Date for the same instant, or null when the date is null.
     */
    @Nullable
    public static Date nullableCopyOf(@Nullable final Date date) {
        // Null passes through as null; any other date gets the same copy that copyOf makes.
        return date == null ? null : copyOf(date);
    }
}
