/*
 * Maps the flat fields of a login answer directly. The nested login result is read and written
 * through the base class's getJSONObject and putJSONObject helpers, which are given
 * AccountLoginResult as the class to produce. Reading that nested object therefore depends on how
 * those helpers resolve AccountLoginResult.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginResult;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a login answer: the account's id, username and e-mail address, and the
 * login result under "loginResult".
 */
public class AccountLoginResponseConverter extends BrokerResponseConverter<AccountLoginResponse> {

    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_EMAIL_ADDRESS = "emailAddress";
    private static final String KEY_LOGIN_RESULT = "loginResult";

    AccountLoginResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, AccountLoginResponse.class);
    }

    @Override
    protected AccountLoginResponse convertBody(final JSONObject body) throws JSONException {
        // The argument order is id, username, e-mail address, then result; the three strings share
        // a type, so a reorder would compile.
        return new AccountLoginResponse(
                getString(body, KEY_ACCOUNT_ID),
                getString(body, KEY_USERNAME),
                getString(body, KEY_EMAIL_ADDRESS),
                getJSONObject(body, KEY_LOGIN_RESULT, AccountLoginResult.class)
        );
    }

    @Override
    protected JSONObject convertBody(final AccountLoginResponse response) throws JSONException {
        final JSONObject body = new JSONObject();
        putString(body, KEY_ACCOUNT_ID, response.getAccountId());
        putString(body, KEY_USERNAME, response.getUsername());
        putString(body, KEY_EMAIL_ADDRESS, response.getEmailAddress());
        // The nested result is written under the same key it is read from, so it is found again on
        // read.
        putJSONObject(body, KEY_LOGIN_RESULT, response.getLoginResult());
        return body;
    }
}
