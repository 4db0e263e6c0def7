/*
 * Converts between JSON and Entitlement, which has ten fields. Each field is read with a typed
 * base-class helper (integer, string, date, boolean) and written with the matching put helper
 * under the same key. The read direction passes all ten values to Entitlement's constructor. The
 * write direction reads them back through getters whose names do not always match the JSON keys.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.account.Entitlement;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class EntitlementConverter extends BaseConverter<Entitlement> {

    /**
     * Each key constant is shared by both directions. Renaming one changes the JSON name both read
     * and written.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_PROOF_ID = "proofId";
    private static final String KEY_CREATION_DATE_TIME = "creationDateTime";
    private static final String KEY_EXPIRATION_DATE_TIME = "expirationDateTime";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_PRODUCT_RESTRICTION_NAME = "productRestrictionName";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CHANNEL = "channel";

    protected EntitlementConverter(@Nonnull JsonConverter jsonConverter) {
        super(jsonConverter, Entitlement.class);
    }

    @Nonnull
    @Override
    protected Entitlement convertJSONObjectToModel(@Nonnull JSONObject jsonObject) throws JSONException {

        // The arguments are positional and must keep the constructor's parameter order. For
        // example, swapping the two getDate lines would silently exchange the creation and
        // expiration dates.
        return new Entitlement(
                getInteger(jsonObject, KEY_ID),
                getString(jsonObject, KEY_APP_ID),
                getString(jsonObject, KEY_PROOF_ID),
                getDate(jsonObject, KEY_CREATION_DATE_TIME),
                getDate(jsonObject, KEY_EXPIRATION_DATE_TIME),
                getBoolean(jsonObject, KEY_ENABLED),
                getString(jsonObject, KEY_PRODUCT_RESTRICTION_NAME),
                getString(jsonObject, KEY_DISPLAY_NAME),
                getString(jsonObject, KEY_STATUS),
                getString(jsonObject, KEY_CHANNEL)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull Entitlement entitlement) throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // The id key is filled from getEntitlementId. The model's getter names differ from the
        // JSON key names.
        putInteger(jsonObject, KEY_ID, entitlement.getEntitlementId());
        putString(jsonObject, KEY_APP_ID, entitlement.getAppId());
        putString(jsonObject, KEY_PROOF_ID, entitlement.getProofId());
        // The getters getCreationDate and getExpirationDate map to the keys creationDateTime and
        // expirationDateTime. Any date formatting is left to the base putDate and getDate helpers.
        putDate(jsonObject, KEY_CREATION_DATE_TIME, entitlement.getCreationDate());
        putDate(jsonObject, KEY_EXPIRATION_DATE_TIME, entitlement.getExpirationDate());
        // The enabled flag is read with isEnabled and written through putBoolean, matching
        // getBoolean on the read side.
        putBoolean(jsonObject, KEY_ENABLED, entitlement.isEnabled());
        putString(jsonObject, KEY_PRODUCT_RESTRICTION_NAME, entitlement.getProductRestrictionName());
        putString(jsonObject, KEY_DISPLAY_NAME, entitlement.getDisplayName());
        putString(jsonObject, KEY_STATUS, entitlement.getStatus());
        putString(jsonObject, KEY_CHANNEL, entitlement.getChannel());

        return jsonObject;
    }
}
