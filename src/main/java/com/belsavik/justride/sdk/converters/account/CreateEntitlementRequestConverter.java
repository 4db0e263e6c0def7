/*
 * Handles both directions of the entitlement request body with a private
 * CreateEntitlementRequestDetailsConverter. It calls that converter's convertBody methods directly
 * instead of going through the JsonConverter registry. As a result, the request body and the
 * details body have the same JSON shape.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.account.CreateEntitlementRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a create-entitlement request, whose body is its details: the product restriction name
 * and the proof ID. The details' body is mapped by CreateEntitlementRequestDetailsConverter.
 */
public class CreateEntitlementRequestConverter extends BrokerRequestConverter<CreateEntitlementRequest> {

    @Nonnull
    private final CreateEntitlementRequestDetailsConverter detailsConverter;

    CreateEntitlementRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, CreateEntitlementRequest.class);
        // This instance is separate from any registered in JsonConverter, but it shares the same
        // JsonConverter.
        this.detailsConverter = new CreateEntitlementRequestDetailsConverter(jsonConverter);
    }

    @Override
    protected CreateEntitlementRequest convertBody(final JSONObject body) throws JSONException {
        // Only the details are read; the request wraps them and adds nothing else.
        return new CreateEntitlementRequest(detailsConverter.convertBody(body));
    }

    @Override
    protected JSONObject convertBody(final CreateEntitlementRequest request) throws JSONException {
        // Nothing outside the details is written, so any other state on the request is not sent.
        return detailsConverter.convertBody(request.getCreateEntitlementRequestDetails());
    }
}
