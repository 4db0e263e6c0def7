/*
 * Binds a BrokerClient to account creation: a CreateUserAccountRequest goes out by POST and the
 * answer is read as a CreateUserAccountResponse. The class adds no behaviour beyond its
 * constructor arguments.
 */
package com.belsavik.justride.sdk.api.broker.account.create;

import com.belsavik.justride.sdk.api.broker.BrokerClient;
import com.belsavik.justride.sdk.internal.models.account.CreateUserAccountRequest;
import com.belsavik.justride.sdk.internal.models.account.CreateUserAccountResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;

/**
 * Creates an account with a username and password and logs this device in to it.
 */
public class CreateUserAccountClient extends BrokerClient<CreateUserAccountRequest, CreateUserAccountResponse> {

    public static final String PATH = "account/create";

    public CreateUserAccountClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor
    ) {
        // Unlike the device authentication clients, this one takes the BrokerHttpJobInterceptor,
        // so account creation is built the same way as the other account calls.
        super(typedBrokerHttpJobFactory, brokerHttpJobInterceptor, PATH, HttpMethod.POST,
                CreateUserAccountResponse.class);
    }
}
