/*
 * Gives answers whose body is not needed a model that still receives the header and errors set by
 * BrokerResponseConverter.
 */
package com.belsavik.justride.sdk.converters.network;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;

import javax.annotation.Nonnull;

import org.json.JSONObject;

/**
 * Reads any broker answer for its header and errors alone; the body, whatever it holds, is
 * ignored and written back as {}.
 */
public class EmptyBrokerResponseConverter extends BrokerResponseConverter<EmptyBrokerResponse> {

    EmptyBrokerResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, EmptyBrokerResponse.class);
    }

    @Override
    protected EmptyBrokerResponse convertBody(final JSONObject body) {
        // Returns a fresh instance on each read, because the base class sets the header and errors
        // on whatever object is returned.
        return new EmptyBrokerResponse();
    }

    @Override
    protected JSONObject convertBody(final EmptyBrokerResponse response) {
        return new JSONObject();
    }
}
