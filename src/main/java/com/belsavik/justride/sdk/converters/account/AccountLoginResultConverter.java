/*
 * Converts a login result with one string field and one nested object. The nested AdditionalInfo
 * goes through the base class's object helpers, given AdditionalInfo.class, and its own fields are
 * mapped by AdditionalInfoConverter.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginResult;
import com.belsavik.justride.sdk.internal.models.account.AdditionalInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the result of a login: the reason, such as "SUCCESS", and the optional device switch
 * details under "additionalInfo".
 */
public class AccountLoginResultConverter extends BaseConverter<AccountLoginResult> {

    private static final String KEY_REASON = "reason";
    private static final String KEY_ADDITIONAL_INFO = "additionalInfo";

    AccountLoginResultConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, AccountLoginResult.class);
    }

    @Nonnull
    @Override
    protected AccountLoginResult convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The reason is kept as the raw string from JSON, and nothing here limits it to known
        // values.
        return new AccountLoginResult(
                getString(jsonObject, KEY_REASON),
                getJSONObject(jsonObject, KEY_ADDITIONAL_INFO, AdditionalInfo.class)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AccountLoginResult loginResult) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_REASON, loginResult.getReason());
        // This uses the same key as on read, so the additional info written here is found again by
        // convertJSONObjectToModel.
        putJSONObject(jsonObject, KEY_ADDITIONAL_INFO, loginResult.getAdditionalInfo());
        return jsonObject;
    }
}
