/*
 * Converts the body of a tokens answer and handles answers that carry no body, so the response
 * model can express both a token and its absence.
 */
package com.belsavik.justride.sdk.converters.token;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.token.TokensResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a tokens answer: {"token": "..."}. An answer with no body at all gives a
 * response whose body is null, which the token job reports as an error.
 */
public class TokensResponseConverter extends BrokerResponseConverter<TokensResponse> {

    private static final String KEY_TOKEN = "token";

    TokensResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TokensResponse.class);
    }

    @Override
    protected TokensResponse convertBody(final JSONObject body) throws JSONException {
        // This uses the base getString helper rather than JSONObject.getString, so a missing token
        // is left to that helper to handle instead of throwing here, unlike the request converter.
        return new TokensResponse(new TokensResponse.Body(getString(body, KEY_TOKEN)));
    }

    @Override
    protected TokensResponse convertMissingBody() {
        // Overrides the base handling of a missing body. convertBody(TokensResponse) below accepts
        // this null body as well.
        return new TokensResponse(null);
    }

    /**
     * A null body is written as {}.
     */
    @Override
    protected JSONObject convertBody(final TokensResponse response) throws JSONException {
        final JSONObject body = new JSONObject();
        if (response.getBody() != null) {
            putString(body, KEY_TOKEN, response.getBody().getToken());
        }
        return body;
    }
}
