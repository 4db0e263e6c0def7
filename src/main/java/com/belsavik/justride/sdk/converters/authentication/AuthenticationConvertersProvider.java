/*
 * Gathers the authentication converters so they can be registered together. Each call creates
 * fresh instances, all built around the JsonConverter given at construction.
 */
package com.belsavik.justride.sdk.converters.authentication;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters for device authentication and the stored session token, all sharing one
 * JsonConverter.
 */
public class AuthenticationConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public AuthenticationConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // The converter constructors are package-private, so code outside this package can obtain
        // them only through a class here, such as this one.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new AuthenticationTokenConverter(jsonConverter));
        converters.add(new DeviceAuthenticationRequestConverter(jsonConverter));
        converters.add(new DeviceAuthenticationResponseConverter(jsonConverter));
        return converters;
    }
}
