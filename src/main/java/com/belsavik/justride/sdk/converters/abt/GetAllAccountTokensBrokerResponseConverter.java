/*
 * Wraps and unwraps the answer listing an account's tokens. Its body is passed to the shared
 * JsonConverter as a GetAllAccountTokensResponse, and a missing body is represented by a response
 * whose body is null.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensBrokerResponse;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of the account tokens answer, which is the GetAllAccountTokensResponse itself.
 */
public class GetAllAccountTokensBrokerResponseConverter
        extends BrokerResponseConverter<GetAllAccountTokensBrokerResponse> {

    /**
     * This is the same instance passed to the base class, and it is used here to convert the
     * wrapped response model.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    GetAllAccountTokensBrokerResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, GetAllAccountTokensBrokerResponse.class);
        this.jsonConverter = jsonConverter;
    }

    @Override
    protected GetAllAccountTokensBrokerResponse convertBody(final JSONObject body) throws JSONException {
        // This throws JSONException unless a converter is registered in jsonConverter for exactly
        // GetAllAccountTokensResponse; a converter for a superclass is not found.
        return new GetAllAccountTokensBrokerResponse(
                jsonConverter.convertJSONObjectToModel(body, GetAllAccountTokensResponse.class));
    }

    @Override
    protected GetAllAccountTokensBrokerResponse convertMissingBody() {
        // No JsonConverter lookup happens on this path, so it gives a response even when no
        // converter for the inner model is registered.
        return new GetAllAccountTokensBrokerResponse(null);
    }

    /**
     * A null body is written as {}.
     */
    @Override
    protected JSONObject convertBody(final GetAllAccountTokensBrokerResponse response) throws JSONException {
        // Without the null check, convertModelToJSONObject would call getClass on null and throw
        // NullPointerException.
        return response.getBody() == null
                ? new JSONObject()
                : jsonConverter.convertModelToJSONObject(response.getBody());
    }
}
