/*
 * Maps the body of the device install or login request. BrokerRequestConverter calls convertBody
 * for the fields and then sets the header on the request that is returned.
 */
package com.belsavik.justride.sdk.converters.authentication;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.authentication.DeviceAuthenticationRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the body of a device install or login request: {"appId": "...", "password": "..."},
 * with "appId" left out for an install.
 */
public class DeviceAuthenticationRequestConverter
        extends BrokerRequestConverter<DeviceAuthenticationRequest> {

    private static final String KEY_APP_ID = "appId";
    private static final String KEY_PASSWORD = "password";

    DeviceAuthenticationRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, DeviceAuthenticationRequest.class);
    }

    @Override
    protected DeviceAuthenticationRequest convertBody(final JSONObject body) throws JSONException {
        // The request is built empty and filled by setters. The base class sets its header
        // afterwards, so reading and writing here cover only appId and password.
        final DeviceAuthenticationRequest request = new DeviceAuthenticationRequest();
        request.setAppId(getString(body, KEY_APP_ID));
        request.setPassword(getString(body, KEY_PASSWORD));
        return request;
    }

    @Override
    protected JSONObject convertBody(final DeviceAuthenticationRequest request) throws JSONException {
        final JSONObject body = new JSONObject();
        // Writes the same two keys the read uses, so a written body reads back to the same appId
        // and password.
        putString(body, KEY_APP_ID, request.getAppId());
        putString(body, KEY_PASSWORD, request.getPassword());
        return body;
    }
}
