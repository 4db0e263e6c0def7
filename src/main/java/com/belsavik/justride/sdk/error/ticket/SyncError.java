/*
 * Error type for ticket sync failures. Each instance gets the fixed sync domain, and the caller
 * supplies the code, the description and an optional underlying error.
 */
package com.belsavik.justride.sdk.error.ticket;

import com.belsavik.justride.sdk.error.Error;

/**
 * An error relating to ticket sync.
 */
public class SyncError extends Error {
    public static final String DOMAIN_TICKET_SYNC = "ticket.sync";

    public SyncError(
            final Integer code,
            final String description,
            final Error underlyingError
    ) {
        super(DOMAIN_TICKET_SYNC, code, description, underlyingError);
    }

}
