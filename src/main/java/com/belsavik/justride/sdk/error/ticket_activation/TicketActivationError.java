/*
 * Reports failures to activate a ticket or preview its activation under "ticket.activation". Each
 * code from 100 to 103 is paired with a fixed description constant, but the only constructor takes
 * the description as given, so callers pass the matching constant themselves.
 */
package com.belsavik.justride.sdk.error.ticket_activation;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error from activating a ticket or previewing its activation.
 */
public class TicketActivationError extends Error {
    public static final String DOMAIN_TICKET_ACTIVATION = "ticket.activation";

    public static final Integer CODE_NO_ENTITLEMENT = 100;
    public static final String DESCRIPTION_NO_ENTITLEMENT =
            "This API requires the ticket-activation entitlement";

    public static final Integer CODE_NO_TICKET_FOUND = 101;
    public static final String DESCRIPTION_NO_TICKET_FOUND = "No ticket found";

    public static final Integer CODE_NO_ACTIVATIONS_REMAINING = 102;
    public static final String DESCRIPTION_NO_ACTIVATIONS_REMAINING =
            "The ticket has no activations remaining";

    public static final Integer CODE_INCORRECT_TICKET_STATE = 103;
    public static final String DESCRIPTION_INCORRECT_TICKET_STATE =
            "The ticket cannot be activated in its current state";

    public TicketActivationError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        // Nothing checks that the description matches the code. Passing CODE_NO_TICKET_FOUND with
        // DESCRIPTION_NO_ENTITLEMENT builds an error whose text does not fit its code.
        super(DOMAIN_TICKET_ACTIVATION, code, description, underlyingError);
    }
}
