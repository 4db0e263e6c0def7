/*
 * Wraps BrokerHttpJob for typed requests. It fetches the request header, sets it on the request
 * model, serialises the model with JsonConverter and sends it through a job from
 * BrokerHttpJob.Factory. The returned text is parsed twice: first as EmptyBrokerResponse to read
 * its error list, then as the caller's response class. A non-empty error list is mapped by
 * BrokerErrorMapper into one chained Error. Header, send and JSON failures are returned as their
 * own errors.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.network.BrokerError;
import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;
import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.RequestHeader;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.HttpJob;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Sends one broker request model through a {@link BrokerHttpJob} and gives the answer as a model;
 * an answer that lists errors is a failure.
 */
public class TypedBrokerHttpJob<Q extends BrokerRequest, S extends BrokerResponse>
        implements HttpJob<S> {

    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob;
    @Nonnull
    private final BrokerHttpJob.Factory brokerHttpJobFactory;
    @Nonnull
    private final BrokerErrorMapper brokerErrorMapper;
    /**
     * Passed to BrokerHttpJob.Factory, which joins it with the hostname and brand.
     */
    @Nonnull
    private final String path;
    @Nonnull
    private final HttpMethod httpMethod;
    /**
     * Changed by execute, which sets a new header on it on each run.
     */
    @Nonnull
    private final Q request;
    @Nonnull
    private final Class<S> responseClass;

    private TypedBrokerHttpJob(
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob,
            @Nonnull final BrokerHttpJob.Factory brokerHttpJobFactory,
            @Nonnull final BrokerErrorMapper brokerErrorMapper,
            @Nonnull final String path,
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final Q request,
            @Nonnull final Class<S> responseClass
    ) {
        this.jsonConverter = jsonConverter;
        this.getBrokerRequestHeaderJob = getBrokerRequestHeaderJob;
        this.brokerHttpJobFactory = brokerHttpJobFactory;
        this.brokerErrorMapper = brokerErrorMapper;
        this.path = path;
        this.httpMethod = httpMethod;
        this.request = request;
        this.responseClass = responseClass;
    }

    /**
     * The header is built when the job runs, so a job run after device authentication carries the
     * new session token.
     */
    @Nonnull
    @Override
    public JobResult<S> execute() {
        final JobResult<RequestHeader> headerResult = getBrokerRequestHeaderJob.execute();
        if (headerResult.hasFailed()) {
            return new JobResult<>(null, headerResult.getFailure());
        }
        // The caller's request model carries the header from here on.
        request.setHeader(headerResult.getSuccess());

        final String requestJson;
        try {
            // Serialisation happens after the header is set, so the header is part of the JSON
            // that is sent.
            requestJson = jsonConverter.convert(request);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }

        // The broker job encrypts, sends and decrypts; its failures, HTTP or JSON, are passed
        // through unchanged.
        final JobResult<String> answerResult =
                brokerHttpJobFactory.create(path, httpMethod, requestJson).execute();
        if (answerResult.hasFailed()) {
            return new JobResult<>(null, answerResult.getFailure());
        }
        final String answer = answerResult.getSuccess();

        try {
            // The errors are read before the body, since an answer with errors usually has no
            // body that the response model could be read from.
            final List<BrokerError> errors =
                    jsonConverter.convert(answer, EmptyBrokerResponse.class).getErrorList();
            // A null list and an empty list both count as no errors.
            if (errors != null && !errors.isEmpty()) {
                return new JobResult<>(null, mapErrors(errors));
            }

            // The same text is parsed a second time into the response class; a JSONException from
            // either parse gives a JsonError.
            return new JobResult<>(jsonConverter.convert(answer, responseClass), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }

    // the first error, with the others chained below it in order
    @Nonnull
    private Error mapErrors(@Nonnull final List<BrokerError> errors) {
        // Walks the list from the end so that each mapped error wraps the one after it: for [A, B,
        // C], C is mapped with no cause, then B with C, then A with B, and A is returned. Callers
        // pass a non-empty list, so the result is never null.
        Error error = null;
        for (int index = errors.size() - 1; index >= 0; index--) {
            error = brokerErrorMapper.mapError(errors.get(index), error);
        }
        return error;
    }

    /**
     * Holds what every typed broker request shares; each create binds one path, method, request
     * model and answer class.
     */
    public static class Factory {

        @Nonnull
        private final JsonConverter jsonConverter;
        @Nonnull
        private final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob;
        @Nonnull
        private final BrokerHttpJob.Factory brokerHttpJobFactory;
        @Nonnull
        private final BrokerErrorMapper brokerErrorMapper;

        public Factory(
                @Nonnull final JsonConverter jsonConverter,
                @Nonnull final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob,
                @Nonnull final BrokerHttpJob.Factory brokerHttpJobFactory,
                @Nonnull final BrokerErrorMapper brokerErrorMapper
        ) {
            this.jsonConverter = jsonConverter;
            this.getBrokerRequestHeaderJob = getBrokerRequestHeaderJob;
            this.brokerHttpJobFactory = brokerHttpJobFactory;
            this.brokerErrorMapper = brokerErrorMapper;
        }

        /**
         * @param responseClass the answer model, which needs a BrokerResponseConverter
         *                      registered with the JsonConverter, as the request model needs a
         *                      BrokerRequestConverter.
         */
        @Nonnull
        public <Q extends BrokerRequest, S extends BrokerResponse> TypedBrokerHttpJob<Q, S> create(
                @Nonnull final String path,
                @Nonnull final HttpMethod httpMethod,
                @Nonnull final Q request,
                @Nonnull final Class<S> responseClass
        ) {
            // Each create gives a new job bound to the caller's own request model, so the header
            // the job sets is visible to the caller.
            return new TypedBrokerHttpJob<>(
                    jsonConverter,
                    getBrokerRequestHeaderJob,
                    brokerHttpJobFactory,
                    brokerErrorMapper,
                    path,
                    httpMethod,
                    request,
                    responseClass
            );
        }
    }
}
