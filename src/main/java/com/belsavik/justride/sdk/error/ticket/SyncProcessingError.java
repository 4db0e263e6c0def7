/*
 * Reports failures to load the local data for a ticket sync or to process its result, under
 * "ticket.sync.processing" with codes 100 and 101, carrying the caller's description and cause.
 */
package com.belsavik.justride.sdk.error.ticket;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from loading the local data for a ticket sync or processing the sync result.
 */
public class SyncProcessingError extends Error {
    public static final String DOMAIN_TICKET_SYNC_PROCESSING = "ticket.sync.processing";

    public static final Integer CODE_UNABLE_TO_LOAD_SYNC_DATA = 100;
    public static final Integer CODE_UNABLE_TO_PROCESS_RESULT = 101;

    public SyncProcessingError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_TICKET_SYNC_PROCESSING, code, description, underlyingError);
    }
}
