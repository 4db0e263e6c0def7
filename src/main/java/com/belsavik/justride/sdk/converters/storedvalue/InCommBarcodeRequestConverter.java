/*
 * Converts an InComm barcode request to and from JSON, mixing org.json's throwing getters with
 * BaseConverter's helpers. The user identity is read and written inline as a nested object of app
 * id and account id, not through UserIdentityConverter, while the restrictions go through the
 * object helpers with Restrictions.class. Reading needs brand, request reference, user identity,
 * UPC, biller id, restrictions and user email; only the two identity ids may be missing.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeRequest;
import com.belsavik.justride.sdk.internal.models.storedvalue.Restrictions;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps an InComm barcode request to JSON.
 */
public class InCommBarcodeRequestConverter extends BaseConverter<InCommBarcodeRequest> {

    private static final String KEY_BRAND = "brand";
    private static final String KEY_REQUEST_REFERENCE = "requestReference";
    private static final String KEY_USER_IDENTITY = "userIdentity";
    /**
     * These two keys give the nested identity object the same shape UserIdentityConverter uses,
     * but only while the two sets of names stay the same.
     */
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_UPC = "upc";
    private static final String KEY_BILLER_ID = "billerId";
    private static final String KEY_RESTRICTIONS = "restrictions";
    private static final String KEY_USER_EMAIL = "userEmail";

    InCommBarcodeRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, InCommBarcodeRequest.class);
    }

    @Nonnull
    @Override
    protected InCommBarcodeRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // org.json's getJSONObject throws a JSONException when userIdentity is absent or is not an
        // object, so that failure comes before restrictions are looked at.
        final JSONObject userIdentityObject = jsonObject.getJSONObject(KEY_USER_IDENTITY);
        final Restrictions restrictions =
                getJSONObject(jsonObject, KEY_RESTRICTIONS, Restrictions.class);
        // When the helper yields null, this check throws with the same message RequiredValues
        // gives, which that package-private class cannot be called from here to produce.
        if (restrictions == null) {
            throw new JSONException("No value for " + KEY_RESTRICTIONS + ".");
        }
        // The org.json getString calls throw on an absent key, so brand, requestReference, upc,
        // billerId and userEmail are all required. They run in argument order after the
        // restrictions check.
        return new InCommBarcodeRequest(
                jsonObject.getString(KEY_BRAND),
                jsonObject.getString(KEY_REQUEST_REFERENCE),
                new UserIdentity(
                        getString(userIdentityObject, KEY_APP_ID),
                        getString(userIdentityObject, KEY_ACCOUNT_ID)),
                jsonObject.getString(KEY_UPC),
                jsonObject.getString(KEY_BILLER_ID),
                restrictions,
                jsonObject.getString(KEY_USER_EMAIL));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final InCommBarcodeRequest request)
            throws JSONException {
        final JSONObject userIdentityObject = new JSONObject();
        // getUserIdentity() is dereferenced with no null check, so a request must carry an
        // identity to be written.
        putString(userIdentityObject, KEY_APP_ID, request.getUserIdentity().getAppId());
        putString(userIdentityObject, KEY_ACCOUNT_ID, request.getUserIdentity().getAccountId());

        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_BRAND, request.getBrand());
        putString(jsonObject, KEY_REQUEST_REFERENCE, request.getRequestReference());
        // The identity object is put with org.json's put directly, so the userIdentity key is
        // always present on output, which the reader needs.
        jsonObject.put(KEY_USER_IDENTITY, userIdentityObject);
        putString(jsonObject, KEY_UPC, request.getUpc());
        putString(jsonObject, KEY_BILLER_ID, request.getBillerId());
        putJSONObject(jsonObject, KEY_RESTRICTIONS, request.getRestrictions());
        putString(jsonObject, KEY_USER_EMAIL, request.getUserEmail());
        return jsonObject;
    }
}
