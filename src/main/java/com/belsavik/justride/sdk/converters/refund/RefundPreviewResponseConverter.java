/*
 * Converts the body of a refund preview answer, extending BrokerResponseConverter, whose two
 * convertBody overloads take and return only the body. Its single key holds a nested object, read
 * with RefundDetails.class and written with putJSONObject.
 */
package com.belsavik.justride.sdk.converters.refund;

import static com.belsavik.justride.sdk.converters.refund.RequiredValues.required;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RefundDetails;
import com.belsavik.justride.sdk.internal.models.ticket.RefundPreviewResponse;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps the body of a refund preview answer: {"refundDetails": {...}}, which is required.
 */
public class RefundPreviewResponseConverter extends BrokerResponseConverter<RefundPreviewResponse> {

    private static final String KEY_REFUND_DETAILS = "refundDetails";

    RefundPreviewResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RefundPreviewResponse.class);
    }

    @Override
    protected RefundPreviewResponse convertBody(final JSONObject body) throws JSONException {
        // required throws a JSONException naming refundDetails when the helper yields null, so an
        // answer without details never becomes a RefundPreviewResponse.
        return new RefundPreviewResponse(required(
                getJSONObject(body, KEY_REFUND_DETAILS, RefundDetails.class),
                KEY_REFUND_DETAILS));
    }

    @Override
    protected JSONObject convertBody(final RefundPreviewResponse response) throws JSONException {
        // Writing has no matching check: a null getRefundDetails() goes to putJSONObject as it is.
        final JSONObject body = new JSONObject();
        putJSONObject(body, KEY_REFUND_DETAILS, response.getRefundDetails());
        return body;
    }
}
