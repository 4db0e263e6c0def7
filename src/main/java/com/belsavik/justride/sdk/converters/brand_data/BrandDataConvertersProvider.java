/*
 * Gathers the brand data converters so they can be registered together. Each call creates new
 * instances around the JsonConverter held since construction.
 */
package com.belsavik.justride.sdk.converters.brand_data;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters for the brand data area, all sharing one JsonConverter. The stations of
 * the brand data file use the Station converter the ticket area registers.
 */
public class BrandDataConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public BrandDataConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // Adds two converters, each built with the same JsonConverter instance.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new TicketFaceMetadataConverter(jsonConverter));
        converters.add(new UniversalTicketBrandConfigurationConverter(jsonConverter));
        return converters;
    }
}
