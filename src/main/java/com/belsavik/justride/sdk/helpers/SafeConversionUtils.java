/*
 * Converts an epoch timestamp in milliseconds to a Date while keeping null; the Long is unboxed
 * only after the null check.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Conversions that pass a missing value through as null instead of throwing.
 */
public class SafeConversionUtils {

    /**
     * @param timestamp milliseconds since the Unix epoch, or null.
     * @return the Date for the timestamp, or null when it is null.
     */
    @Nullable
    public Date getSafeDateFromTimestamp(@Nullable final Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }
}
