/*
 * Lets requests that have only a header use the same envelope handling as the other requests, with
 * a body mapping that carries no fields.
 */
package com.belsavik.justride.sdk.converters.network;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;

import javax.annotation.Nonnull;

import org.json.JSONObject;

/**
 * Converts a request that has only a header; its body is written as {} and ignored on reading.
 */
public class EmptyBrokerRequestConverter extends BrokerRequestConverter<EmptyBrokerRequest> {

    EmptyBrokerRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, EmptyBrokerRequest.class);
    }

    @Override
    protected EmptyBrokerRequest convertBody(final JSONObject body) {
        // The body parameter is ignored, so any fields a sender put in the body are dropped.
        return new EmptyBrokerRequest();
    }

    @Override
    protected JSONObject convertBody(final EmptyBrokerRequest request) {
        return new JSONObject();
    }
}
