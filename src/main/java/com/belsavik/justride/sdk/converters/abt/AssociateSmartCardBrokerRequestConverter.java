/*
 * Adapts the broker request envelope for associating a smart card. The two convertBody overrides
 * map only the body, which they hand to the shared JsonConverter as an AssociateSmartCardRequest
 * in both directions.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.abt.AssociateSmartCardBrokerRequest;
import com.belsavik.justride.sdk.internal.models.abt.AssociateSmartCardRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of the smart card association request, which is the
 * AssociateSmartCardRequest itself: {"inventoryControlNumber": "..."}.
 */
public class AssociateSmartCardBrokerRequestConverter
        extends BrokerRequestConverter<AssociateSmartCardBrokerRequest> {

    /**
     * This is the same instance passed to the base class, and it is used here to convert the
     * wrapped request model.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    AssociateSmartCardBrokerRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, AssociateSmartCardBrokerRequest.class);
        this.jsonConverter = jsonConverter;
    }

    @Override
    protected AssociateSmartCardBrokerRequest convertBody(final JSONObject body) throws JSONException {
        // This throws JSONException unless a converter is registered in jsonConverter for exactly
        // AssociateSmartCardRequest.
        return new AssociateSmartCardBrokerRequest(
                jsonConverter.convertJSONObjectToModel(body, AssociateSmartCardRequest.class));
    }

    @Override
    protected JSONObject convertBody(final AssociateSmartCardBrokerRequest request) throws JSONException {
        // Writing walks up the body's class chain, so a subclass of AssociateSmartCardRequest is
        // handled by the same converter.
        return jsonConverter.convertModelToJSONObject(request.getBody());
    }
}
