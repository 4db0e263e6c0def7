/*
 * Maps the body of the device install or login answer, which is the single appId field.
 * BrokerResponseConverter reads and writes the header and errors around these methods.
 */
package com.belsavik.justride.sdk.converters.authentication;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.authentication.DeviceAuthenticationResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a device install or login answer: {"appId": "..."}.
 */
public class DeviceAuthenticationResponseConverter
        extends BrokerResponseConverter<DeviceAuthenticationResponse> {

    private static final String KEY_APP_ID = "appId";

    DeviceAuthenticationResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, DeviceAuthenticationResponse.class);
    }

    @Override
    protected DeviceAuthenticationResponse convertBody(final JSONObject body) throws JSONException {
        // An answer without a body reaches here as {} through convertMissingBody, so in that case
        // appId comes from a missing key.
        return new DeviceAuthenticationResponse(getString(body, KEY_APP_ID));
    }

    @Override
    protected JSONObject convertBody(final DeviceAuthenticationResponse response)
            throws JSONException {
        final JSONObject body = new JSONObject();
        // Writes the same single key that the read expects.
        putString(body, KEY_APP_ID, response.getAppId());
        return body;
    }
}
