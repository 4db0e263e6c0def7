/*
 * Converts the platform client's callbacks into job results. A response with a status from 200
 * through 399 succeeds and carries the whole response. Any other status becomes an HttpError whose
 * code is the status and whose description is the body text. A client-level error also becomes an
 * HttpError with the client error as its cause: certificate validation failures get their own
 * code, and every other client error gets the unexpected-error code.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.HttpClientError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.OnJobExecutedListener;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PlainHttpResponseListener implements HttpResponseListener {

    @Nonnull private final OnJobExecutedListener<HttpResponse> jobExecutedListener;

    PlainHttpResponseListener(@Nonnull final OnJobExecutedListener<HttpResponse> jobExecutedListener) {
        this.jobExecutedListener = jobExecutedListener;
    }

    @Override
    public void onResponse(@Nonnull final HttpResponse httpResponse) {

        final JobResult<HttpResponse> jobResult;
        // 3xx statuses count as success; for example, a 304 passes through with its response, so
        // callers must check the status themselves.
        if (httpResponse.getStatusCode() >= 200 && httpResponse.getStatusCode() < 400) {
            jobResult = new JobResult<>(httpResponse, null);
        } else {
            jobResult = getHttpErrorJobResult(
                httpResponse.getStatusCode(),
                new String(httpResponse.getResponseBody()),
                null
            );
        }

        jobExecutedListener.onJobExecuted(jobResult);
    }

    @Override
    public void onError(@Nonnull final Error error) {
        jobExecutedListener.onJobExecuted(getHttpErrorJobResult(error));
    }

    @Nonnull
    private JobResult<HttpResponse> getHttpErrorJobResult(@Nonnull final Error cause) {
        // The constant is on the left of equals, so an error with a null code falls through to the
        // unexpected-error case.
        if (HttpClientError.CODE_CERTIFICATE_VALIDATION_ERROR.equals(cause.getCode())) {
            return getHttpErrorJobResult(
                HttpError.CODE_CERTIFICATE_VALIDATION_ERROR,
                HttpClientError.DESCRIPTION_CERTIFICATE_VALIDATION_ERROR,
                cause
            );
        }

        return getHttpErrorJobResult(HttpError.CODE_UNEXPECTED_ERROR, "Unexpected error", cause);
    }

    /**
     * Builds every failed result. The cause is null for failures taken from a status code, because
     * those come from a real response rather than from a client error.
     */
    @Nonnull
    private JobResult<HttpResponse> getHttpErrorJobResult(
        @Nonnull final Integer code,
        @Nonnull final String description,
        @Nullable final Error cause
    ) {
        final HttpError httpError = new HttpError(code, description, cause);
        return new JobResult<>(null, httpError);
    }
}
