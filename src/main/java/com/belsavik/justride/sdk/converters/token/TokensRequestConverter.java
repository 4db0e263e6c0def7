/*
 * Reads and writes the single field of a tokens request body, leaving the envelope to
 * BrokerRequestConverter.
 */
package com.belsavik.justride.sdk.converters.token;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.token.TokensRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a tokens request: {"serviceName": "eta"}. The service name is required.
 */
public class TokensRequestConverter extends BrokerRequestConverter<TokensRequest> {

    private static final String KEY_SERVICE_NAME = "serviceName";

    TokensRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TokensRequest.class);
    }

    @Override
    protected TokensRequest convertBody(final JSONObject body) throws JSONException {
        // JSONObject.getString throws JSONException when serviceName is absent, so a body such as
        // {} fails to parse instead of producing a request with a null service name.
        return new TokensRequest(body.getString(KEY_SERVICE_NAME));
    }

    @Override
    protected JSONObject convertBody(final TokensRequest request) throws JSONException {
        final JSONObject body = new JSONObject();
        // Writing goes through the base putString helper, while reading uses JSONObject directly.
        putString(body, KEY_SERVICE_NAME, request.getServiceName());
        return body;
    }
}
