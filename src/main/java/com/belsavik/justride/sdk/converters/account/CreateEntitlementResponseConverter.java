/*
 * Maps an answer whose body holds one nested entitlement object. The nested object is reached
 * through the base class's getJSONObject and putJSONObject helpers, given Entitlement as the model
 * class.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.account.CreateEntitlementResponse;
import com.belsavik.justride.sdk.internal.models.account.Entitlement;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of the answer to creating an entitlement: the entitlement under "entitlement".
 */
public class CreateEntitlementResponseConverter extends BrokerResponseConverter<CreateEntitlementResponse> {

    private static final String KEY_ENTITLEMENT = "entitlement";

    CreateEntitlementResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, CreateEntitlementResponse.class);
    }

    @Override
    protected CreateEntitlementResponse convertBody(final JSONObject body) throws JSONException {
        // Entitlement.class tells the helper which model to build from the nested object under
        // this key.
        return new CreateEntitlementResponse(getJSONObject(body, KEY_ENTITLEMENT, Entitlement.class));
    }

    @Override
    protected JSONObject convertBody(final CreateEntitlementResponse response) throws JSONException {
        final JSONObject body = new JSONObject();
        // The entitlement is written under the same key it is read from, so a written body reads
        // back the entitlement.
        putJSONObject(body, KEY_ENTITLEMENT, response.getEntitlement());
        return body;
    }
}
