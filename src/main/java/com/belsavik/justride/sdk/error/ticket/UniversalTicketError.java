/*
 * Error type for universal ticket failures under the ticket.universal domain, covering a missing
 * entitlement and an unknown state. Both constructors take the code and description from the
 * caller, and one also wraps an underlying error.
 */
package com.belsavik.justride.sdk.error.ticket;

import com.belsavik.justride.sdk.error.Error;

/**
 * A ticket error relating to universal tickets.
 */
public class UniversalTicketError extends Error {
    public static final String DOMAIN = "ticket.universal";

    /**
     * The same numbers also appear in TicketValidationError, so only the domain tells them apart.
     */
    public static final int CODE_NO_ENTITLEMENT = 100;
    public static final String DESCRIPTION_NO_ENTITLEMENT
            = "This API requires the universal-ticket entitlement";

    public static final int CODE_UNKNOWN_STATE = 101;
    public static final String DESCRIPTION_UNKNOWN_STATE = "Unknown state";

    public UniversalTicketError(
            final Integer code,
            final String description
    ) {
        super(DOMAIN, code, description);
    }

    public UniversalTicketError(
            final Integer code,
            final String description,
            final Error underlyingError
    ) {
        super(DOMAIN, code, description, underlyingError);
    }

}
