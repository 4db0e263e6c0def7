/*
 * Binds a BrokerClient to device installation, POSTing a DeviceAuthenticationRequest and reading a
 * DeviceAuthenticationResponse. DeviceLoginClient shares both model types, so only the path
 * separates registering a device from logging it in.
 */
package com.belsavik.justride.sdk.api.broker.authentication.authenticate;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.authentication.DeviceAuthenticationRequest;
import com.belsavik.justride.sdk.internal.models.authentication.DeviceAuthenticationResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Registers this device with the broker: it sends a new password and gets back the device's app
 * id and first session token. Not intercepted, since device authentication sends it.
 */
public class DeviceInstallClient
        extends BrokerClient<DeviceAuthenticationRequest, DeviceAuthenticationResponse> {

    public static final String PATH = "authentication/device/install";

    public DeviceInstallClient(@Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory) {
        // Uses the BrokerClient constructor with no interceptor argument: the factory, path,
        // method and response class are all it gets.
        super(typedBrokerHttpJobFactory, PATH, HttpMethod.POST, DeviceAuthenticationResponse.class);
    }
}
