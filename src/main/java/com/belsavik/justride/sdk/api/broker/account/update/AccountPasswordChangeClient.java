/*
 * Binds a BrokerClient to the password change endpoint: an AccountPasswordChangeRequest goes out
 * by POST and the answer is read as an EmptyBrokerResponse. Logout and password reset use the same
 * empty answer model.
 */
package com.belsavik.justride.sdk.api.broker.account.update;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.account.AccountPasswordChangeRequest;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Changes the logged-in account's password, given the existing one.
 */
public class AccountPasswordChangeClient extends BrokerClient<AccountPasswordChangeRequest, EmptyBrokerResponse> {

    public static final String PATH = "account/password/change";

    public AccountPasswordChangeClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // Takes the interceptor, like the other account calls that act on the logged-in account.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                EmptyBrokerResponse.class);
    }
}
