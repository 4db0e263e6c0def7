/*
 * Converts the body of a refund request, a group id plus an expected refund price, through
 * BrokerRequestConverter's two convertBody overloads. Neither direction checks for missing values,
 * and the request is filled through setters rather than a constructor.
 */
package com.belsavik.justride.sdk.converters.refund;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RefundRequest;
import com.belsavik.justride.sdk.models.ticket.Price;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps the body of a refund request: {"groupId": "G1", "expectedRefund": {price}}, the refund
 * amount the preview showed.
 */
public class RefundRequestConverter extends BrokerRequestConverter<RefundRequest> {

    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_EXPECTED_REFUND = "expectedRefund";

    RefundRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RefundRequest.class);
    }

    @Override
    protected RefundRequest convertBody(final JSONObject body) throws JSONException {
        // The group id is set before the expected refund, and each setter takes whatever its
        // helper returns, so either field may end up null.
        final RefundRequest request = new RefundRequest();
        request.setGroupId(getString(body, KEY_GROUP_ID));
        request.setExpectedRefund(getJSONObject(body, KEY_EXPECTED_REFUND, Price.class));
        return request;
    }

    @Override
    protected JSONObject convertBody(final RefundRequest request) throws JSONException {
        // The price is written as a nested object through putJSONObject, the same form
        // getJSONObject reads back with Price.class.
        final JSONObject body = new JSONObject();
        putString(body, KEY_GROUP_ID, request.getGroupId());
        putJSONObject(body, KEY_EXPECTED_REFUND, request.getExpectedRefund());
        return body;
    }
}
