/*
 * Binds a BrokerClient to the password reset endpoint, POSTing an AccountPasswordResetRequest with
 * an empty answer model. It shares the account/password branch with AccountPasswordChangeClient,
 * differing only in the last segment and the request type.
 */
package com.belsavik.justride.sdk.api.broker.account.update;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.account.AccountPasswordResetRequest;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Asks for the password of the account with an e-mail address to be reset.
 */
public class AccountPasswordResetClient extends BrokerClient<AccountPasswordResetRequest, EmptyBrokerResponse> {

    public static final String PATH = "account/password/reset";

    public AccountPasswordResetClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // Built with the interceptor, the same way as the calls that act on a logged-in account.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                EmptyBrokerResponse.class);
    }
}
