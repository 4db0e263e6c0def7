/*
 * Maps the user account record between its three model fields and a flat JSON object that holds
 * one string per field. Both directions use the same three keys, so a written object reads back to
 * the same values.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.account.UserAccount;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps UserAccount to and from the JSON kept in the stored account file.
 */
public class UserAccountConverter extends BaseConverter<UserAccount> {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_EMAIL_ADDRESS = "emailAddress";

    UserAccountConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, UserAccount.class);
    }

    @Nonnull
    @Override
    protected UserAccount convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The constructor takes username, account id and email in that order, and the reads follow
        // that order. All three are strings, so reordering either side would swap fields without
        // any error.
        return new UserAccount(
                getString(jsonObject, KEY_USERNAME),
                getString(jsonObject, KEY_ACCOUNT_ID),
                getString(jsonObject, KEY_EMAIL_ADDRESS)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final UserAccount userAccount) throws JSONException {
        // There is no header/body envelope as in the broker converters; the three keys sit at the
        // top level of the object.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_USERNAME, userAccount.getUsername());
        putString(jsonObject, KEY_ACCOUNT_ID, userAccount.getAccountId());
        putString(jsonObject, KEY_EMAIL_ADDRESS, userAccount.getEmailAddress());
        return jsonObject;
    }
}
