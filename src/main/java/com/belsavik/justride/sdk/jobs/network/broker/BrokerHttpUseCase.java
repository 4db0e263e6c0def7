/*
 * Validates a broker request supplied by the app and sends it as a JSON envelope with a "header"
 * and a "body". execute first checks the entitlement, then parses the method and the body. It then
 * defers building the header and sending into a lambda that BrokerHttpJobInterceptor wraps, so the
 * header is read only after device authentication. Any failure of that wrapped job is mapped by
 * BrokerHttpErrorMapper into the network.broker domain. Validation errors are built directly with
 * codes 100 and 101. The Factory binds the three raw strings without checking them.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.RequestHeader;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.HttpJob;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a broker request that the app writes itself, adding the header and encryption, and gives
 * the broker's decrypted answer as JSON text; only for apps entitled to retail access.
 */
public class BrokerHttpUseCase implements UseCase<String> {

    /**
     * The domain of every error this use case returns, both validation errors and mapped send
     * errors.
     */
    public static final String DOMAIN_BROKER_HTTP = "network.broker";
    /**
     * Checked before anything else, so an app without the entitlement gets this code even when its
     * request is also invalid.
     */
    public static final Integer CODE_RETAIL_ACCESS_ENTITLEMENT_REQUIRED = 100;
    /**
     * Returned for a null uri, a null or unknown method, or a body that is not a JSON object.
     */
    public static final Integer CODE_INVALID_REQUEST = 101;

    private static final String KEY_HEADER = "header";
    private static final String KEY_BODY = "body";

    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final BrokerHttpJob.Factory brokerHttpJobFactory;
    @Nonnull
    private final BrokerHttpJobInterceptor brokerHttpJobInterceptor;
    @Nonnull
    private final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    /**
     * The three request fields stay exactly as the app gave them, may be null, and are validated
     * only in execute.
     */
    @Nullable
    private final String uri;
    @Nullable
    private final String httpMethod;
    @Nullable
    private final String requestBody;

    private BrokerHttpUseCase(
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final BrokerHttpJob.Factory brokerHttpJobFactory,
            @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor,
            @Nonnull final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob,
            @Nonnull final JsonConverter jsonConverter,
            @Nullable final String uri,
            @Nullable final String httpMethod,
            @Nullable final String requestBody
    ) {
        this.apiEntitlements = apiEntitlements;
        this.brokerHttpJobFactory = brokerHttpJobFactory;
        this.brokerHttpJobInterceptor = brokerHttpJobInterceptor;
        this.getBrokerRequestHeaderJob = getBrokerRequestHeaderJob;
        this.jsonConverter = jsonConverter;
        this.uri = uri;
        this.httpMethod = httpMethod;
        this.requestBody = requestBody;
    }

    /**
     * Checks the entitlement, the uri, the method (any letter case) and the body (a JSON object or
     * empty), in that order, before it sends.
     */
    @Nonnull
    @Override
    public JobResult<String> execute() {
        if (!apiEntitlements.hasRetailAccess()) {
            return notifyError(
                    CODE_RETAIL_ACCESS_ENTITLEMENT_REQUIRED,
                    "The retail-access entitlement is required",
                    null
            );
        }

        final HttpMethod method = parseHttpMethod();
        // A null uri and a bad method share one error, so the message does not say which one
        // failed; an empty uri is not rejected here.
        if (uri == null || method == null) {
            return notifyError(CODE_INVALID_REQUEST, "Invalid uri or HTTP method", null);
        }

        final JSONObject body;
        try {
            // Null or blank text becomes an empty object, so the envelope always has a body; text
            // such as "[1]" or "abc" throws and gives CODE_INVALID_REQUEST.
            body = requestBody == null || requestBody.trim().isEmpty()
                    ? new JSONObject()
                    : new JSONObject(requestBody);
        } catch (final JSONException e) {
            return notifyError(CODE_INVALID_REQUEST, "The request body is not a JSON object", null);
        }

        // The header is built inside the intercepted job, after device authentication, so it
        // carries the session token that authentication stored.
        final HttpJob<String> sendRequest = () -> sendRequest(uri, method, body);
        // A fresh lambda is wrapped on every execute, so each run authenticates through the
        // interceptor anew.
        final JobResult<String> result = brokerHttpJobInterceptor.intercept(sendRequest).execute();
        if (result.hasFailed()) {
            // A new mapper is built on each failure and given whatever failure the intercepted job
            // returned, including header and envelope errors from sendRequest.
            return new JobResult<>(null, new BrokerHttpErrorMapper.Builder(DOMAIN_BROKER_HTTP)
                    .build()
                    .mapError(result.getFailure()));
        }

        // The decrypted JSON text from BrokerHttpJob is returned as is.
        return new JobResult<>(result.getSuccess(), null);
    }

    @Nonnull
    private JobResult<String> sendRequest(
            @Nonnull final String path,
            @Nonnull final HttpMethod method,
            @Nonnull final JSONObject body
    ) {
        final JobResult<RequestHeader> headerResult = getBrokerRequestHeaderJob.execute();
        if (headerResult.hasFailed()) {
            // A header failure is returned unmapped here, and execute maps it afterwards.
            return new JobResult<>(null, headerResult.getFailure());
        }

        final String envelope;
        try {
            final JSONObject jsonObject = new JSONObject();
            // The header model goes through jsonConverter, while the body is the object parsed in
            // execute, so the app's keys reach the broker unchanged.
            jsonObject.put(KEY_HEADER, jsonConverter.convertModelToJSONObject(headerResult.getSuccess()));
            jsonObject.put(KEY_BODY, body);
            envelope = jsonObject.toString();
        } catch (final JSONException e) {
            // The JSONException is not kept as a cause, and because this runs inside the
            // intercepted job, this error also passes through BrokerHttpErrorMapper in execute.
            return notifyError(Error.CODE_UNEXPECTED_ERROR, "Unexpected error", null);
        }

        // The app's uri is used as the broker path, so "account/history" is sent under the
        // configured host and brand.
        return brokerHttpJobFactory.create(path, method, envelope).execute();
    }

    @Nullable
    private HttpMethod parseHttpMethod() {
        if (httpMethod == null) {
            return null;
        }
        try {
            // Trimming and upper-casing with Locale.US means " post " parses as POST whatever the
            // device locale; a name not in HttpMethod gives null.
            return HttpMethod.valueOf(httpMethod.trim().toUpperCase(Locale.US));
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }

    @Nonnull
    private JobResult<String> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String description,
            @Nullable final Error cause
    ) {
        // Every validation error uses the broker domain, and the current callers pass no cause.
        return new JobResult<>(null, new Error(DOMAIN_BROKER_HTTP, code, description, cause));
    }

    /**
     * Holds the shared broker objects; each create binds one request as the app gave it. Nothing
     * is checked until the use case runs.
     */
    public static class Factory {

        @Nonnull
        private final ApiEntitlements apiEntitlements;
        @Nonnull
        private final BrokerHttpJob.Factory brokerHttpJobFactory;
        @Nonnull
        private final BrokerHttpJobInterceptor brokerHttpJobInterceptor;
        @Nonnull
        private final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob;
        @Nonnull
        private final JsonConverter jsonConverter;

        public Factory(
                @Nonnull final ApiEntitlements apiEntitlements,
                @Nonnull final BrokerHttpJob.Factory brokerHttpJobFactory,
                @Nonnull final BrokerHttpJobInterceptor brokerHttpJobInterceptor,
                @Nonnull final GetBrokerRequestHeaderJob getBrokerRequestHeaderJob,
                @Nonnull final JsonConverter jsonConverter
        ) {
            this.apiEntitlements = apiEntitlements;
            this.brokerHttpJobFactory = brokerHttpJobFactory;
            this.brokerHttpJobInterceptor = brokerHttpJobInterceptor;
            this.getBrokerRequestHeaderJob = getBrokerRequestHeaderJob;
            this.jsonConverter = jsonConverter;
        }

        /**
         * @param uri         the broker path after the brand, for example "account/history".
         * @param httpMethod  the method's name, for example "POST".
         * @param requestBody the JSON object sent as the envelope's "body"; empty or null for none.
         */
        @Nonnull
        public BrokerHttpUseCase create(
                @Nullable final String uri,
                @Nullable final String httpMethod,
                @Nullable final String requestBody
        ) {
            return new BrokerHttpUseCase(
                    apiEntitlements,
                    brokerHttpJobFactory,
                    brokerHttpJobInterceptor,
                    getBrokerRequestHeaderJob,
                    jsonConverter,
                    uri,
                    httpMethod,
                    requestBody
            );
        }
    }
}
