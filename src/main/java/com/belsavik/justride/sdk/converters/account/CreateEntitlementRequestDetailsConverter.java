/*
 * Converts the body of a broker request that creates an entitlement. The body carries two string
 * fields, productRestrictionName and proofId. The two convertBody overloads are the
 * BrokerRequestConverter hooks: one turns a body JSONObject into the model, and the other turns
 * the model back into a body.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.account.CreateEntitlementRequestDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEntitlementRequestDetailsConverter extends BrokerRequestConverter<CreateEntitlementRequestDetails> {

    private static final String KEY_PRODUCT_RESTRICTION_NAME = "productRestrictionName";
    private static final String KEY_PROOF_ID = "proofId";

    CreateEntitlementRequestDetailsConverter(JsonConverter jsonConverter) {
        super(jsonConverter, CreateEntitlementRequestDetails.class);
    }

    @Override
    protected CreateEntitlementRequestDetails convertBody(JSONObject body) throws JSONException {

        CreateEntitlementRequestDetails createEntitlementRequestDetails = new CreateEntitlementRequestDetails();

        // Reading uses JSONObject.getString directly instead of the base helper, so a missing key
        // makes org.json throw JSONException here.
        createEntitlementRequestDetails.setProductRestrictionName(body.getString(KEY_PRODUCT_RESTRICTION_NAME));
        // Both fields are set on a fresh, empty CreateEntitlementRequestDetails through setters,
        // not through a constructor.
        createEntitlementRequestDetails.setProofId(body.getString(KEY_PROOF_ID));

        return createEntitlementRequestDetails;
    }

    @Override
    protected JSONObject convertBody(CreateEntitlementRequestDetails createEntitlementRequestDetails) throws JSONException {
        JSONObject body = new JSONObject();

        // Writing goes through the base putString helper, not JSONObject.put, even though reading
        // uses getString directly.
        putString(body, KEY_PRODUCT_RESTRICTION_NAME, createEntitlementRequestDetails.getProductRestrictionName());
        putString(body, KEY_PROOF_ID, createEntitlementRequestDetails.getProofId());

        return body;
    }
}
