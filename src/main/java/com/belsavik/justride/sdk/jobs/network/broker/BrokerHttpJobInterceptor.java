/*
 * Wraps HTTP jobs in InterceptedBrokerHttpJob, sharing this interceptor's one
 * AuthenticateDeviceJob across every job it wraps.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.jobs.authentication.authenticate.AuthenticateDeviceJob;
import com.belsavik.justride.sdk.jobs.network.HttpJob;

import javax.annotation.Nonnull;

/**
 * Makes broker jobs authenticate the device first: a wrapped job runs only once the device holds
 * a valid session token, installing or logging the device in when it does not.
 */
public class BrokerHttpJobInterceptor {

    @Nonnull
    private final AuthenticateDeviceJob authenticateDeviceJob;

    BrokerHttpJobInterceptor(@Nonnull final AuthenticateDeviceJob authenticateDeviceJob) {
        this.authenticateDeviceJob = authenticateDeviceJob;
    }

    /**
     * The device install and login requests themselves must not be wrapped, since authenticating
     * sends them.
     */
    @Nonnull
    public <R> HttpJob<R> intercept(@Nonnull final HttpJob<R> httpJob) {
        // This only wraps; nothing runs until the returned job's execute is called, and each call
        // gives a new wrapper.
        return new InterceptedBrokerHttpJob<>(httpJob, authenticateDeviceJob);
    }
}
