/*
 * Maps the details of an update-entitlement request to and from the body object that
 * BrokerRequestConverter wraps with the header. Reading builds the details from three body keys
 * and wraps them in a new request. Writing unpacks the same details object into the same three
 * keys, so a written body reads back to the same id, flag and proof ID.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.account.UpdateEntitlementRequest;
import com.belsavik.justride.sdk.internal.models.account.UpdateEntitlementRequestDetails;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts an update-entitlement request, whose body is its details: the entitlement id, whether
 * it stays enabled, and the proof ID, which is left out when null (as when cancelling).
 */
public class UpdateEntitlementRequestConverter extends BrokerRequestConverter<UpdateEntitlementRequest> {

    private static final String KEY_ENTITLEMENT_ID = "entitlementId";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_PROOF_ID = "proofId";

    UpdateEntitlementRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, UpdateEntitlementRequest.class);
    }

    @Override
    protected UpdateEntitlementRequest convertBody(final JSONObject body) throws JSONException {
        // getInt throws JSONException when entitlementId is missing or is not a number. The base
        // class passes {} when the envelope has no body, so such a request fails here rather than
        // getting a default id.
        return new UpdateEntitlementRequest(new UpdateEntitlementRequestDetails(
                body.getInt(KEY_ENTITLEMENT_ID),
                getBoolean(body, KEY_ENABLED),
                getString(body, KEY_PROOF_ID)
        ));
    }

    @Override
    protected JSONObject convertBody(final UpdateEntitlementRequest request) throws JSONException {
        // The details are read once and all three fields come from that object; its getters are
        // called directly, so the details must not be null.
        final UpdateEntitlementRequestDetails details = request.getUpdateEntitlementRequestDetails();
        final JSONObject body = new JSONObject();
        putInteger(body, KEY_ENTITLEMENT_ID, details.getEntitlementId());
        putBoolean(body, KEY_ENABLED, details.isEnabled());
        putString(body, KEY_PROOF_ID, details.getProofId());
        return body;
    }
}
