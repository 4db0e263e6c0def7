/*
 * Error type for ticket validation failures under one domain, with codes 100 to 106 and matching
 * description text for most of them. Callers pick the constructor with or without an underlying
 * error.
 */
package com.belsavik.justride.sdk.error.ticket;

import com.belsavik.justride.sdk.error.Error;

/**
 * An error relating to ticket validation
 */
public class TicketValidationError extends Error {
    public static final String DOMAIN_TICKET_VALIDATION = "ticket.validation";

    /**
     * Codes are unique only within this domain. UniversalTicketError also uses 100 and 101 for its
     * own meanings, and only the domain tells them apart.
     */
    public static final Integer CODE_NO_ENTITLEMENT = 100;
    public static final String DESCRIPTION_NO_ENTITLEMENT =
            "This API requires the ticket-validation entitlement";

    public static final int CODE_INCORRECT_TICKET_STATE = 101;
    public static final String DESCRIPTION_INCORRECT_TICKET_STATE =
            "Ticket is not in an active or pending active state";

    public static final int CODE_NULL_PAYLOAD = 102;
    public static final String DESCRIPTION_NULL_PAYLOAD = "Null payload";

    public static final int CODE_NO_BARCODE_PAYLOADS_IN_TICKET = 103;
    public static final String DESCRIPTION_NO_BARCODE_PAYLOADS_IN_TICKET =
            "There is no barcode in the ticket";

    public static final int CODE_BARCODE_GENERATION_FAILED = 104;
    public static final String DESCRIPTION_BARCODE_GENERATION_FAILED = "Failed to generate barcode";

    /**
     * Codes 105 and 106 have no description constant, so callers must supply the text themselves.
     */
    public static final int CODE_BARCODE_FOR_NAME_GENERATION_FAILED = 105;

    public static final int CODE_DYNAMIC_BARCODE_WITH_WRONG_ENCODING_TYPE = 106;

    /**
     * Use this form when there is no underlying error to wrap.
     */
    public TicketValidationError(
            final Integer code,
            final String description
    ) {
        super(DOMAIN_TICKET_VALIDATION, code, description);
    }

    public TicketValidationError(
            final Integer code,
            final String description,
            final Error underlyingError
    ) {
        super(DOMAIN_TICKET_VALIDATION, code, description, underlyingError);
    }

}
