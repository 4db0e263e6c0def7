/*
 * Converts a UserIdentity to and from a two-key JSON object through BaseConverter's string
 * helpers, with no required check on either key in either direction.
 */
package com.belsavik.justride.sdk.converters.purchase;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps UserIdentity to {"appId": ..., "accountId": ...}; either may be absent.
 */
public class UserIdentityConverter extends BaseConverter<UserIdentity> {

    private static final String KEY_APP_ID = "appId";
    private static final String KEY_ACCOUNT_ID = "accountId";

    UserIdentityConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, UserIdentity.class);
    }

    @Nonnull
    @Override
    protected UserIdentity convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The app id is passed first and the account id second, matching the constructor's order;
        // both are Strings, so a swap would still compile.
        return new UserIdentity(
                getString(jsonObject, KEY_APP_ID),
                getString(jsonObject, KEY_ACCOUNT_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final UserIdentity model) throws JSONException {
        // The same two keys are written back, each exactly as the getter returns it.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_APP_ID, model.getAppId());
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        return jsonObject;
    }
}
