/*
 * A JustRideSdkException subtype, so a handler for JustRideSdkException also catches a failed
 * lookup by identifier.
 */
package com.belsavik.justride.sdk.exception;

import javax.annotation.Nullable;

/**
 * Thrown when no SDK instance matches the identifier asked for.
 */
public class MissingSDKException extends JustRideSdkException {

    public MissingSDKException(@Nullable final String message) {
        super(message);
    }
}
