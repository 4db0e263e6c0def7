/*
 * Reads and writes an account token as a flat JSON object with a token id, a token type and an
 * inventory control number. Token id and type are read with org.json's getString, which throws
 * JSONException if the key is absent. The inventory control number goes through the base class's
 * getString helper instead.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.abt.AccountTokenInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps AccountTokenInternal; the inventory control number is left out for tokens that are not
 * cards.
 */
public class AccountTokenInternalConverter extends BaseConverter<AccountTokenInternal> {

    private static final String KEY_TOKEN_ID = "tokenId";
    private static final String KEY_TOKEN_TYPE = "tokenType";
    private static final String KEY_INVENTORY_CONTROL_NUMBER = "inventoryControlNumber";

    AccountTokenInternalConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AccountTokenInternal.class);
    }

    @Nonnull
    @Override
    protected AccountTokenInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The constructor takes id, then type, then inventory control number; swapping the first
        // two would still compile because both are strings.
        return new AccountTokenInternal(
                jsonObject.getString(KEY_TOKEN_ID),
                jsonObject.getString(KEY_TOKEN_TYPE),
                getString(jsonObject, KEY_INVENTORY_CONTROL_NUMBER)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AccountTokenInternal accountToken)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TOKEN_ID, accountToken.getTokenId());
        putString(jsonObject, KEY_TOKEN_TYPE, accountToken.getTokenType());
        // All three fields are written under the same keys they are read from, so a written token
        // reads back with the same values.
        putString(jsonObject, KEY_INVENTORY_CONTROL_NUMBER, accountToken.getInventoryControlNumber());
        return jsonObject;
    }
}
