/*
 * Reports refund failures under "ticket.refund" with codes 100 to 102, plus the description and
 * cause the caller gives.
 */
package com.belsavik.justride.sdk.error.ticket;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from refunding a ticket or previewing its refund.
 */
public class RefundError extends Error {
    public static final String DOMAIN_TICKET_REFUND = "ticket.refund";

    /**
     * The broker mappings build errors in this domain by its name, "ticket.refund".
     */
    public static final Integer CODE_NO_TICKET_FOUND = 100;
    public static final Integer CODE_UNSUPPORTED = 101;
    /**
     * Its value, 102, differs from the broker's 101 for the constant of the same name in
     * TicketManagementErrorConstants, so a mapping must translate the code rather than copy it.
     */
    public static final Integer CODE_INVALID_REFUND_AMOUNT = 102;

    public RefundError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_TICKET_REFUND, code, description, underlyingError);
    }
}
