/*
 * Builds and reads the login request body with a model filled through setters. Both fields go
 * through the base class's string helpers rather than org.json's getString, unlike the password
 * change request, which requires its keys.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a login request: the username and password.
 */
public class AccountLoginRequestConverter extends BrokerRequestConverter<AccountLoginRequest> {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    AccountLoginRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, AccountLoginRequest.class);
    }

    @Override
    protected AccountLoginRequest convertBody(final JSONObject body) throws JSONException {
        // The request is created empty and then filled, so a field whose setter is skipped keeps
        // whatever the model's no-argument constructor leaves.
        final AccountLoginRequest request = new AccountLoginRequest();
        request.setUsername(getString(body, KEY_USERNAME));
        request.setPassword(getString(body, KEY_PASSWORD));
        return request;
    }

    @Override
    protected JSONObject convertBody(final AccountLoginRequest request) throws JSONException {
        final JSONObject body = new JSONObject();
        // The key names match the ones read above, so a written body reads back to the same
        // username and password.
        putString(body, KEY_USERNAME, request.getUsername());
        putString(body, KEY_PASSWORD, request.getPassword());
        return body;
    }
}
