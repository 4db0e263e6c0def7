/*
 * A checked exception that carries only a message and no cause, so callers must catch or declare
 * it.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import javax.annotation.Nonnull;

/**
 * Thrown by TicketDetailsBuilder when a value TicketDetails requires was not given.
 */
public class TicketDetailsBuilderException extends Exception {

    public TicketDetailsBuilderException(@Nonnull final String message) {
        super(message);
    }
}
