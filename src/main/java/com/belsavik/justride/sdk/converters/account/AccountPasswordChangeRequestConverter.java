/*
 * Maps a password change request body that has two string fields. Reading uses org.json's
 * getString directly, so a body without either key throws JSONException. Writing uses the base
 * class's putString helper.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.account.AccountPasswordChangeRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a password change request: the existing password and the new one, both
 * required.
 */
public class AccountPasswordChangeRequestConverter extends BrokerRequestConverter<AccountPasswordChangeRequest> {

    private static final String KEY_EXISTING_PASSWORD = "existingPassword";
    private static final String KEY_NEW_PASSWORD = "newPassword";

    AccountPasswordChangeRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, AccountPasswordChangeRequest.class);
    }

    @Override
    protected AccountPasswordChangeRequest convertBody(final JSONObject body) throws JSONException {
        // The order is existing password, then new password; both are strings, so swapping them
        // would compile and reverse the two.
        return new AccountPasswordChangeRequest(
                body.getString(KEY_EXISTING_PASSWORD),
                body.getString(KEY_NEW_PASSWORD)
        );
    }

    @Override
    protected JSONObject convertBody(final AccountPasswordChangeRequest request) throws JSONException {
        final JSONObject body = new JSONObject();
        // The keys mirror the read side, so a written body can be read back by
        // convertBody(JSONObject).
        putString(body, KEY_EXISTING_PASSWORD, request.getExistingPassword());
        putString(body, KEY_NEW_PASSWORD, request.getNewPassword());
        return body;
    }
}
