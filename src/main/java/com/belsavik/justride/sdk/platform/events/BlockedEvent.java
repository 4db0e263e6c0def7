/*
 * Immutable event carrying an SDK Error, received by EventBus subscribers that subscribe with this
 * class; the error is annotated non-null.
 */
package com.belsavik.justride.sdk.platform.events;

import javax.annotation.Nonnull;

public class BlockedEvent implements Event {

    @Nonnull
    private final com.belsavik.justride.sdk.error.Error error;

    public BlockedEvent(@Nonnull final com.belsavik.justride.sdk.error.Error error) {
        this.error = error;
    }

    @Nonnull
    public com.belsavik.justride.sdk.error.Error getError() {
        return error;
    }
}
