/*
 * Base class for broker calls. Each subclass fixes a path, an HTTP method and a response class,
 * and getHttpJob turns a request into a typed job through TypedBrokerHttpJob.Factory. When an
 * interceptor was supplied, the job is wrapped by it before it is returned; otherwise the plain
 * job is returned. The client holds only fixed settings, so one instance can give jobs for any
 * number of requests.
 */
package com.belsavik.justride.sdk.api.broker;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;
import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.jobs.network.HttpJob;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpJobInterceptor;
import com.belsavik.justride.sdk.jobs.network.broker.TypedBrokerHttpJob;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A broker call: its path, method and answer class, giving a new job for each request. A client
 * built with the {@link BrokerHttpJobInterceptor} authenticates the device before each request.
 */
public abstract class BrokerClient<Q extends BrokerRequest, S extends BrokerResponse> {

    /**
     * Builds each job from the stored path, method and response class plus the request of that
     * call.
     */
    @Nonnull
    private final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory;
    /**
     * Null only when the four-argument constructor was used; it decides whether jobs get wrapped.
     */
    @Nullable
    private final BrokerHttpJobInterceptor brokerHttpJobInterceptor;
    @Nonnull
    private final String path;
    /**
     * Fixed per subclass; every subclass shown here uses POST.
     */
    @Nonnull
    private final HttpMethod httpMethod;
    /**
     * The class the job's answer is read into, matching the type parameter S.
     */
    @Nonnull
    private final Class<S> responseClass;

    /**
     * For the clients that authentication itself uses: their jobs are not intercepted.
     */
    protected BrokerClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nonnull final String path,
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final Class<S> responseClass
    ) {
        // Delegates with a null interceptor, so getHttpJob returns the factory's jobs unwrapped.
        this(typedBrokerHttpJobFactory, null, path, httpMethod, responseClass);
    }

    protected BrokerClient(
            @Nonnull final TypedBrokerHttpJob.Factory typedBrokerHttpJobFactory,
            @Nullable final BrokerHttpJobInterceptor brokerHttpJobInterceptor,
            @Nonnull final String path,
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final Class<S> responseClass
    ) {
        this.typedBrokerHttpJobFactory = typedBrokerHttpJobFactory;
        this.brokerHttpJobInterceptor = brokerHttpJobInterceptor;
        this.path = path;
        this.httpMethod = httpMethod;
        this.responseClass = responseClass;
    }

    /**
     * A new job for the request each call; nothing is sent until the job runs.
     */
    @Nonnull
    public HttpJob<S> getHttpJob(@Nonnull final Q request) {
        final HttpJob<S> httpJob =
                typedBrokerHttpJobFactory.create(path, httpMethod, request, responseClass);

        // Without an interceptor, the job goes back exactly as the factory made it.
        if (brokerHttpJobInterceptor == null) {
            return httpJob;
        }
        // Callers get and run the interceptor's returned job, not the original.
        return brokerHttpJobInterceptor.intercept(httpJob);
    }
}
