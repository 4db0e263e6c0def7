/*
 * Reports failures to find, read, save or delete tickets and their metadata under the
 * "ticket.access" domain. Of its codes only 106 has a built-in description, which the constructor
 * taking a code and an Error looks up. The other constructors use the caller's text.
 */
package com.belsavik.justride.sdk.error.ticket;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error that has occurred while trying to read/write/delete tickets and their metadata.
 */
public class TicketAccessError extends Error {
    public static final String DOMAIN_TICKET_ACCESS = "ticket.access";

    /**
     * 110 (the ticket belongs to another device or account) and 111 (the expected finalisation
     * timestamp is missing) are given as numbers by their callers, so no constant here takes them.
     */
    public static final Integer CODE_NOT_FOUND = 100;
    public static final Integer CODE_UNABLE_TO_READ = 101;
    public static final Integer CODE_UNABLE_TO_SAVE = 102;
    public static final Integer CODE_UNABLE_TO_DELETE = 103;
    public static final Integer CODE_FAILED_READING_METADATA = 104;
    public static final Integer CODE_FAILED_SAVING_BACKUP_DATA = 105;
    public static final Integer CODE_UNABLE_TO_PROCESS_USAGE_PERIOD = 106;
    public static final String DESCRIPTION_UNABLE_TO_PROCESS_USAGE_PERIOD = "Unable to process the usage period";

    /**
     * This constructor and the one taking an Error both have two arguments, so new
     * TicketAccessError(code, null) does not compile; the null must be cast to String or Error to
     * pick one.
     */
    public TicketAccessError(
            @Nonnull final Integer code,
            @Nullable final String description
    ) {
        super(DOMAIN_TICKET_ACCESS, code, description);
    }

    /**
     * Takes the description that belongs to the code.
     */
    public TicketAccessError(
            @Nonnull final Integer code,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_TICKET_ACCESS, code, getDescriptionForCode(code), underlyingError);
    }

    public TicketAccessError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_TICKET_ACCESS, code, description, underlyingError);
    }

    @Nullable
    private static String getDescriptionForCode(@Nonnull final Integer code) {
        // For 106 this gives "Unable to process the usage period"; any other code, such as 100,
        // gives null.
        if (CODE_UNABLE_TO_PROCESS_USAGE_PERIOD.equals(code)) {
            return DESCRIPTION_UNABLE_TO_PROCESS_USAGE_PERIOD;
        }
        return null;
    }
}
