package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.account.UpdateEntitlementResponse;
import com.belsavik.justride.sdk.internal.models.account.Entitlement;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of the answer to updating or cancelling an entitlement: the entitlement under "entitlement".
 */
public class UpdateEntitlementResponseConverter extends BrokerResponseConverter<UpdateEntitlementResponse> {

    private static final String KEY_ENTITLEMENT = "entitlement";

    UpdateEntitlementResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, UpdateEntitlementResponse.class);
    }

    @Override
    protected UpdateEntitlementResponse convertBody(final JSONObject body) throws JSONException {
        // BrokerResponseConverter sets the header and the errors after this returns, so the
        // response built here carries only the entitlement.
        return new UpdateEntitlementResponse(getJSONObject(body, KEY_ENTITLEMENT, Entitlement.class));
    }

    @Override
    protected JSONObject convertBody(final UpdateEntitlementResponse response) throws JSONException {
        final JSONObject body = new JSONObject();
        // Mirrors the read, using the same key, with the entitlement mapped as an Entitlement.
        putJSONObject(body, KEY_ENTITLEMENT, response.getEntitlement());
        return body;
    }
}
