/*
 * Groups the two converters for stored activation data, one for a single record and one for the
 * record list, so they can be registered together.
 */
package com.belsavik.justride.sdk.converters.ticket_activation;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters of the activation records stored on the device, all sharing one
 * JsonConverter.
 */
public class TicketActivationConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public TicketActivationConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // Each call builds new converter instances, so two calls never share converter objects;
        // they share only the JsonConverter given to the constructor.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new TicketActivationRecordConverter(jsonConverter));
        converters.add(new TicketActivationRecordListConverter(jsonConverter));
        return converters;
    }
}
