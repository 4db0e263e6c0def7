/*
 * Builds and reads the account creation request body with a model filled through setters. Both
 * fields go through the base class's string helpers rather than org.json's getString, so neither
 * key is forced to be present by this code.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.account.CreateUserAccountRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of an account creation request: the username and password.
 */
public class CreateUserAccountRequestConverter extends BrokerRequestConverter<CreateUserAccountRequest> {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    CreateUserAccountRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, CreateUserAccountRequest.class);
    }

    @Override
    protected CreateUserAccountRequest convertBody(final JSONObject body) throws JSONException {
        // The request is created empty and then filled, so a field whose setter is skipped keeps
        // whatever the no-argument constructor leaves.
        final CreateUserAccountRequest request = new CreateUserAccountRequest();
        request.setUsername(getString(body, KEY_USERNAME));
        request.setPassword(getString(body, KEY_PASSWORD));
        return request;
    }

    @Override
    protected JSONObject convertBody(final CreateUserAccountRequest request) throws JSONException {
        final JSONObject body = new JSONObject();
        putString(body, KEY_USERNAME, request.getUsername());
        // The keys match the read side, so a written body reads back to the same username and
        // password.
        putString(body, KEY_PASSWORD, request.getPassword());
        return body;
    }
}
