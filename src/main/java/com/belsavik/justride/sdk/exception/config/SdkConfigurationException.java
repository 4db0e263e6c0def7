/*
 * An unchecked JustRideSdkException subtype for a refused configuration; it carries only a message
 * and no cause, so the reason lives entirely in that text.
 */
package com.belsavik.justride.sdk.exception.config;

import com.belsavik.justride.sdk.exception.JustRideSdkException;

import javax.annotation.Nullable;

/**
 * Thrown when the SDK configuration is refused, such as when it has expired or needs a newer SDK.
 * The message says why.
 */
public class SdkConfigurationException extends JustRideSdkException {

    public SdkConfigurationException(@Nullable final String message) {
        super(message);
    }
}
