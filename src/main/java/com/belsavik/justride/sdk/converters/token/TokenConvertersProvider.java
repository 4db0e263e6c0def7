/*
 * Bundles the request and response converters of the tokens call so both can be registered at
 * once.
 */
package com.belsavik.justride.sdk.converters.token;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters for the tokens request and answer, sharing one JsonConverter.
 */
public class TokenConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public TokenConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // The request converter is added before the response converter, and every call creates
        // fresh instances of both around the single JsonConverter.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new TokensRequestConverter(jsonConverter));
        converters.add(new TokensResponseConverter(jsonConverter));
        return converters;
    }
}
