/*
 * Maps the single-field body of a password reset request.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.account.AccountPasswordResetRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a password reset request: the account's e-mail address, required.
 */
public class AccountPasswordResetRequestConverter extends BrokerRequestConverter<AccountPasswordResetRequest> {

    private static final String KEY_EMAIL_ADDRESS = "emailAddress";

    AccountPasswordResetRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, AccountPasswordResetRequest.class);
    }

    @Override
    protected AccountPasswordResetRequest convertBody(final JSONObject body) throws JSONException {
        // org.json's getString throws JSONException when the key is absent, so a body without an
        // e-mail address fails instead of producing a request.
        return new AccountPasswordResetRequest(body.getString(KEY_EMAIL_ADDRESS));
    }

    @Override
    protected JSONObject convertBody(final AccountPasswordResetRequest request) throws JSONException {
        final JSONObject body = new JSONObject();
        // The address is written under the same key that the read side requires.
        putString(body, KEY_EMAIL_ADDRESS, request.getEmailAddress());
        return body;
    }
}
