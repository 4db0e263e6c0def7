/*
 * Gets a user's payment options from the payment server. It sends one request through FOrcHttpJob
 * to the PAYMENT_OPTIONS endpoint path, extended with the brand ID and the given account ID. It
 * reads the UTF-8 body as a PaymentOptionsResponse and returns its items. Unlike the use cases
 * here, it neither checks a purchase mode nor wraps the HTTP failure.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Fetches from the payment server the ways a user can pay, with the cards they saved. A failure
 * of the call is returned unchanged; an answer that cannot be read gives a JsonError.
 */
public class GetPaymentOptionsJob {

    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    /**
     * Every request built by this job uses this brand ID as the first path segment after the
     * endpoint.
     */
    @Nonnull
    private final String brandId;

    public GetPaymentOptionsJob(
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final FOrcHttpJob forcHttpJob,
            @Nonnull final String brandId) {
        this.jsonConverter = jsonConverter;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    /**
     * @param accountId the ID from GetAccountIdForPaymentsJob; the path is the endpoint's
     *                  followed by "/BRAND/ACCOUNT".
     */
    @Nonnull
    public JobResult<List<PaymentOption>> getPaymentOptions(@Nonnull final String accountId) {
        final FOrcEndpoint endpoint = FOrcEndpoint.PAYMENT_OPTIONS;
        // The HTTP method comes from the endpoint. For brandId "b" and accountId "a", the path
        // becomes the endpoint path followed by "/b/a".
        final JobResult<HttpResponse> result = forcHttpJob.makeRequest(
                endpoint.getHttpMethod(),
                endpoint.getPath() + "/" + brandId + "/" + accountId);
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        try {
            // The body bytes are read as UTF-8 before JSON conversion.
            final PaymentOptionsResponse response = jsonConverter.convert(
                    new String(result.getSuccess().getResponseBody(), StandardCharsets.UTF_8),
                    PaymentOptionsResponse.class);
            // The list is whatever getItems holds in the parsed response.
            return new JobResult<>(response.getItems(), null);
        } catch (final JSONException e) {
            // A JSONException becomes a JsonError that keeps only its message, not the exception
            // itself.
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
