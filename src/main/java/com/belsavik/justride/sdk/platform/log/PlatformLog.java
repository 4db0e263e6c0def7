/*
 * Has one method per level, each taking a tag and a message; AndroidLog maps them onto
 * android.util.Log.
 */
package com.belsavik.justride.sdk.platform.log;

import javax.annotation.Nonnull;

/**
 * Writes messages to the platform's log at debug, info, warning or error level.
 */
public interface PlatformLog {

    void debug(@Nonnull String tag, @Nonnull String message);

    void info(@Nonnull String tag, @Nonnull String message);

    void warning(@Nonnull String tag, @Nonnull String message);

    void error(@Nonnull String tag, @Nonnull String message);
}
