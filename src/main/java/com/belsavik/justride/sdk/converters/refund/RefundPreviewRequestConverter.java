/*
 * Converts the body of a refund preview request, which holds one group id, through the two
 * convertBody overloads that BrokerRequestConverter calls. Reading fills a new request through its
 * setter and does not check for a missing id.
 */
package com.belsavik.justride.sdk.converters.refund;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RefundPreviewRequest;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps the body of a refund preview request: {"groupId": "G1"}.
 */
public class RefundPreviewRequestConverter extends BrokerRequestConverter<RefundPreviewRequest> {

    private static final String KEY_GROUP_ID = "groupId";

    RefundPreviewRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RefundPreviewRequest.class);
    }

    /**
     * This overload turns JSON into a model and the one below turns a model into JSON; Java picks
     * between them by parameter type.
     */
    @Override
    protected RefundPreviewRequest convertBody(final JSONObject body) throws JSONException {
        final RefundPreviewRequest request = new RefundPreviewRequest();
        request.setGroupId(getString(body, KEY_GROUP_ID));
        return request;
    }

    @Override
    protected JSONObject convertBody(final RefundPreviewRequest request) throws JSONException {
        // Only the body is built here; anything around it is left to BrokerRequestConverter.
        final JSONObject body = new JSONObject();
        putString(body, KEY_GROUP_ID, request.getGroupId());
        return body;
    }
}
