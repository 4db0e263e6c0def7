/*
 * Maps an answer whose body holds a JSON array of entitlements. The array is read and written
 * through the base class's getJSONArray and putJSONArray helpers, given Entitlement as the element
 * model.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.account.Entitlement;
import com.belsavik.justride.sdk.internal.models.account.EntitlementsResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of the answer listing an account's entitlements, under "entitlements".
 */
public class EntitlementsResponseConverter extends BrokerResponseConverter<EntitlementsResponse> {

    private static final String KEY_ENTITLEMENTS = "entitlements";

    EntitlementsResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, EntitlementsResponse.class);
    }

    @Override
    protected EntitlementsResponse convertBody(final JSONObject body) throws JSONException {
        // Entitlement.class names the model that each array element is read as.
        return new EntitlementsResponse(getJSONArray(body, KEY_ENTITLEMENTS, Entitlement.class));
    }

    @Override
    protected JSONObject convertBody(final EntitlementsResponse response) throws JSONException {
        final JSONObject body = new JSONObject();
        // The list is written under the same key that the read side uses, so a written list is
        // found again by convertBody(JSONObject).
        putJSONArray(body, KEY_ENTITLEMENTS, response.getEntitlements());
        return body;
    }
}
