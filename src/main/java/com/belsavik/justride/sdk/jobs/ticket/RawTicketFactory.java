/*
 * Has only a constructor, which takes a JSON converter; instances carry no state.
 */
package com.belsavik.justride.sdk.jobs.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;

import javax.annotation.Nonnull;

/**
 * Registered by the ticket jobs module with the JSON converter; no job looks it up.
 */
public class RawTicketFactory {

    public RawTicketFactory(@Nonnull final JsonConverter jsonConverter) {
    }
}
