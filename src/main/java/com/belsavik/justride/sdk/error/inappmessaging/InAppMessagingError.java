/*
 * Reports failures to get in-app messages under the "inappmessaging" domain. Code 100 marks a
 * message not found, and the caller gives the description and any cause.
 */
package com.belsavik.justride.sdk.error.inappmessaging;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from getting the in-app messages.
 */
public class InAppMessagingError extends Error {
    public static final String DOMAIN_IN_APP_MESSAGING = "inappmessaging";

    public static final Integer CODE_MESSAGE_NOT_FOUND = 100;

    public InAppMessagingError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_IN_APP_MESSAGING, code, description, underlyingError);
    }
}
