/*
 * Error type for usage period failures under the ticket.usage_period domain, optionally wrapping
 * an underlying error.
 */
package com.belsavik.justride.sdk.error.ticket.usage_period;

import com.belsavik.justride.sdk.error.Error;

/**
 * An error relating to a ticket usage period.
 */
public class UsagePeriodError extends Error {
    public static final String DOMAIN_USAGE_PERIOD = "ticket.usage_period";

    /**
     * The only code defined here has no description constant, so each caller supplies its own
     * text.
     */
    public static final Integer CODE_USAGE_PERIOD_CALCULATOR_ERROR = 100;

    public UsagePeriodError(
            final Integer code,
            final String description
    ) {
        super(DOMAIN_USAGE_PERIOD, code, description);
    }

    public UsagePeriodError(
            final Integer code,
            final String description,
            final Error underlyingError
    ) {
        super(DOMAIN_USAGE_PERIOD, code, description, underlyingError);
    }

}
