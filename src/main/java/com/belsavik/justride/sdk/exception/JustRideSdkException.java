/*
 * The SDK's unchecked base exception, so callers are not forced to catch it. Subclasses narrow the
 * reason, and the two-argument constructor keeps the original cause.
 */
package com.belsavik.justride.sdk.exception;

import javax.annotation.Nullable;

/**
 * Thrown when the SDK cannot carry on: it cannot be set up, or a screen is started without what it
 * needs.
 */
public class JustRideSdkException extends RuntimeException {

    public JustRideSdkException(@Nullable final String message) {
        super(message);
    }

    public JustRideSdkException(@Nullable final String message, @Nullable final Throwable cause) {
        super(message, cause);
    }
}
