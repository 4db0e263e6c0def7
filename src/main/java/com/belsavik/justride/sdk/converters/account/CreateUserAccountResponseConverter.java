/*
 * Maps an account creation answer as three flat string fields, each read and written through the
 * base class's string helpers under one key.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.account.CreateUserAccountResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of an account creation answer: the new account's username, id and e-mail
 * address.
 */
public class CreateUserAccountResponseConverter extends BrokerResponseConverter<CreateUserAccountResponse> {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_EMAIL_ADDRESS = "emailAddress";

    CreateUserAccountResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, CreateUserAccountResponse.class);
    }

    @Override
    protected CreateUserAccountResponse convertBody(final JSONObject body) throws JSONException {
        // The constructor order is username, id, then e-mail address, which differs from the login
        // answer's id-first order. All three are strings, so a reorder would compile and misplace
        // them.
        return new CreateUserAccountResponse(
                getString(body, KEY_USERNAME),
                getString(body, KEY_ACCOUNT_ID),
                getString(body, KEY_EMAIL_ADDRESS)
        );
    }

    @Override
    protected JSONObject convertBody(final CreateUserAccountResponse response) throws JSONException {
        final JSONObject body = new JSONObject();
        putString(body, KEY_USERNAME, response.getUsername());
        putString(body, KEY_ACCOUNT_ID, response.getAccountId());
        // The keys match the read side, so a written answer reads back the same three values.
        putString(body, KEY_EMAIL_ADDRESS, response.getEmailAddress());
        return body;
    }
}
