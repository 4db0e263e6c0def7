/*
 * Passes each call straight to android.util.Log at the matching priority: debug to Log.d, info to
 * Log.i, warning to Log.w and error to Log.e. The tag and the message are passed on unchanged.
 */
package com.belsavik.justride.sdk.platform.log;

import android.util.Log;

import javax.annotation.Nonnull;

/**
 * Writes log messages with {@link Log}.
 */
public class AndroidLog implements PlatformLog {

    @Override
    public void debug(@Nonnull final String tag, @Nonnull final String message) {
        Log.d(tag, message);
    }

    @Override
    public void info(@Nonnull final String tag, @Nonnull final String message) {
        Log.i(tag, message);
    }

    @Override
    public void warning(@Nonnull final String tag, @Nonnull final String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(@Nonnull final String tag, @Nonnull final String message) {
        Log.e(tag, message);
    }
}
