/*
 * Gathers the converters for the pieces of the broker envelope. Each call creates fresh instances
 * around the JsonConverter held since construction.
 */
package com.belsavik.justride.sdk.converters.network;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters of the broker envelope (headers, errors, empty requests and answers), all
 * sharing one JsonConverter.
 */
public class NetworkConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public NetworkConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // The converter added here maps BrokerError, the item type of every answer's errors array.
        // The request header, the response header and the header-only request and answer are
        // mapped by converters from this list too.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new RequestHeaderConverter(jsonConverter));
        converters.add(new ResponseHeaderConverter(jsonConverter));
        converters.add(new BrokerErrorConverter(jsonConverter));
        converters.add(new EmptyBrokerRequestConverter(jsonConverter));
        converters.add(new EmptyBrokerResponseConverter(jsonConverter));
        return converters;
    }
}
