/*
 * Converts between JSON and ProductRestrictionInternal. That model holds three strings, a duration
 * in days and two boolean flags. Reading passes the six values positionally to the model's
 * constructor. Writing reads them back through getters and puts each one under the same key
 * constant.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.account.ProductRestrictionInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRestrictionInternalConverter extends BaseConverter<ProductRestrictionInternal> {
    /**
     * Each key is used by both convertJSONObjectToModel and convertModelToJSONObject, so the JSON
     * field names stay the same in both directions.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_ENTITLEMENT_DURATION_DAYS = "entitlementDurationDays";
    private static final String KEY_PROOF_REQUIRED = "proofRequired";
    private static final String KEY_SELF_SERVICE_SIGN_UP_PERMITTED = "selfServiceSignUpPermitted";

    protected ProductRestrictionInternalConverter(@Nonnull JsonConverter jsonConverter) {
        super(jsonConverter, ProductRestrictionInternal.class);
    }

    @Nonnull
    @Override
    protected ProductRestrictionInternal convertJSONObjectToModel(@Nonnull JSONObject jsonObject) throws JSONException {
        // The argument order must match ProductRestrictionInternal's constructor: name,
        // displayName, description, duration, proofRequired, selfServiceSignUpPermitted. Swapping
        // the two getBoolean lines would exchange the two flags without any error.
        return new ProductRestrictionInternal(
                getString(jsonObject, KEY_NAME),
                getString(jsonObject, KEY_DISPLAY_NAME),
                getString(jsonObject, KEY_DESCRIPTION),
                getInteger(jsonObject, KEY_ENTITLEMENT_DURATION_DAYS),
                getBoolean(jsonObject, KEY_PROOF_REQUIRED),
                getBoolean(jsonObject, KEY_SELF_SERVICE_SIGN_UP_PERMITTED)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull ProductRestrictionInternal productRestrictionInternal) throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        putString(jsonObject, KEY_NAME, productRestrictionInternal.getName());
        putString(jsonObject, KEY_DISPLAY_NAME, productRestrictionInternal.getDisplayName());
        // The description key is filled from getProductRestrictionDescription, not from a getter
        // named after the key.
        putString(jsonObject, KEY_DESCRIPTION, productRestrictionInternal.getProductRestrictionDescription());
        // The duration is written as an integer count of days, matching getInteger on the read
        // side.
        putInteger(jsonObject, KEY_ENTITLEMENT_DURATION_DAYS, productRestrictionInternal.getEntitlementDurationDays());
        putBoolean(jsonObject, KEY_PROOF_REQUIRED, productRestrictionInternal.isProofRequired());
        putBoolean(jsonObject, KEY_SELF_SERVICE_SIGN_UP_PERMITTED, productRestrictionInternal.isSelfServiceSignUpPermitted());

        return jsonObject;
    }
}
