/*
 * Wraps and unwraps the barcode token answer. Its body is passed to the shared JsonConverter as a
 * BarcodeTokenInternal, and an absent token is represented by a response whose body is null.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenBrokerResponse;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a barcode token answer, which is the BarcodeTokenInternal itself; no body
 * means the account has no barcode token.
 */
public class BarcodeTokenBrokerResponseConverter extends BrokerResponseConverter<BarcodeTokenBrokerResponse> {

    @Nonnull
    private final JsonConverter jsonConverter;

    BarcodeTokenBrokerResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, BarcodeTokenBrokerResponse.class);
        this.jsonConverter = jsonConverter;
    }

    @Override
    protected BarcodeTokenBrokerResponse convertBody(final JSONObject body) throws JSONException {
        // This needs a converter registered for exactly BarcodeTokenInternal, such as
        // BarcodeTokenInternalConverter, or it throws JSONException.
        return new BarcodeTokenBrokerResponse(
                jsonConverter.convertJSONObjectToModel(body, BarcodeTokenInternal.class));
    }

    @Override
    protected BarcodeTokenBrokerResponse convertMissingBody() {
        // No JsonConverter lookup happens here, so this path works even when no
        // BarcodeTokenInternal converter is registered.
        return new BarcodeTokenBrokerResponse(null);
    }

    /**
     * A null body is written as {}.
     */
    @Override
    protected JSONObject convertBody(final BarcodeTokenBrokerResponse response) throws JSONException {
        // Without the null check, convertModelToJSONObject would call getClass on null and throw
        // NullPointerException.
        return response.getBody() == null
                ? new JSONObject()
                : jsonConverter.convertModelToJSONObject(response.getBody());
    }
}
