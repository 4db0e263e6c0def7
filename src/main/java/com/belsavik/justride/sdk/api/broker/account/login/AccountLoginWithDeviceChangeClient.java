/*
 * Binds a BrokerClient to the device-change login endpoint. Apart from the path it is built
 * exactly like AccountLoginClient, with the same request and response models and POST.
 */
package com.belsavik.justride.sdk.api.broker.account.login;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Logs in to an account with a username and password, moving the account to this device when it
 * is assigned to another one.
 */
public class AccountLoginWithDeviceChangeClient extends BrokerClient<AccountLoginRequest, AccountLoginResponse> {

    /**
     * One segment below the plain login path; swapping the two paths would swap which client moves
     * the account to this device.
     */
    public static final String PATH = "account/login/devicechange";

    public AccountLoginWithDeviceChangeClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // Both collaborators are supplied by the caller; this class keeps no state of its own.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                AccountLoginResponse.class);
    }
}
