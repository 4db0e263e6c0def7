/*
 * Binds a BrokerClient to device login with the same models as DeviceInstallClient, differing from
 * it only in the final path segment.
 */
package com.belsavik.justride.sdk.api.broker.authentication.authenticate;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.authentication.DeviceAuthenticationRequest;
import com.belsavik.justride.sdk.internal.models.authentication.DeviceAuthenticationResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Logs this device in to the broker with its stored app id and password, for a new session
 * token. Not intercepted, since device authentication sends it.
 */
public class DeviceLoginClient
        extends BrokerClient<DeviceAuthenticationRequest, DeviceAuthenticationResponse> {

    public static final String PATH = "authentication/device/login";

    public DeviceLoginClient(@Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory) {
        // The four-argument base constructor is used, so this client is never handed a
        // BrokerHttpJobInterceptor and a caller cannot supply one.
        super(typedBrokerHttpJobFactory, PATH, HttpMethod.POST, DeviceAuthenticationResponse.class);
    }
}
