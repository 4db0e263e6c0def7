/*
 * Sends a stored value top-up request and parses the reply. The request object is serialized to
 * JSON and sent with the TOP_UP endpoint's HTTP method to that endpoint's path under the brand id,
 * along with the email address. The response body is decoded as UTF-8 and parsed into a
 * TopUpStoredValueResponse. A failed request comes back as a PurchaseError with the
 * payment-failure code, and a JSON error in either direction comes back as a JsonError.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequest;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Makes an API call to perform a stored value top up
 */
public class PerformTopUpJob {

    private final JsonConverter jsonConverter;
    private final FOrcHttpJob fOrcHttpJob;
    /**
     * Appended to the TOP_UP path, so every request goes to the brand-specific route.
     */
    private final String brandId;

    public PerformTopUpJob(
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final FOrcHttpJob fOrcHttpJob,
            @Nonnull final String brandId) {
        this.jsonConverter = jsonConverter;
        this.fOrcHttpJob = fOrcHttpJob;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<TopUpStoredValueResponse> topUpStoredValueAccount(
            @Nonnull final String emailAddress,
            @Nonnull final TopUpStoredValueRequest topUpRequest) {
        // One try block covers both serialization and parsing. A JSONException from either step is
        // therefore returned as a bare JsonError rather than a PurchaseError. Other exception
        // types are not caught.
        try {
            final String request = jsonConverter.convert(topUpRequest);
            // The email address goes with the request as the JR-Email header, not in the path.
            final JobResult<HttpResponse> makeRequestResult = fOrcHttpJob.makeRequest(
                    FOrcEndpoint.TOP_UP.getHttpMethod(),
                    FOrcEndpoint.TOP_UP.getPath() + "/" + brandId,
                    request,
                    emailAddress);
            // The underlying request failure is kept as the cause of the payment-failure error.
            if (makeRequestResult.hasFailed()) {
                final PurchaseError error = new PurchaseError(
                        PurchaseError.CODE_FAILED_MAKING_PAYMENT,
                        "Failed making payment",
                        makeRequestResult.getFailure());
                return new JobResult<>(null, error);
            }

            if (makeRequestResult.hasFailed()) {
                return new JobResult<>(null, makeRequestResult.getFailure());
            }

            final HttpResponse httpResponse = makeRequestResult.getSuccess();
            // The raw body bytes are decoded as UTF-8 before being parsed into the response type.
            final String responseString =
                    new String(httpResponse.getResponseBody(), StandardCharsets.UTF_8);
            final TopUpStoredValueResponse response =
                    jsonConverter.convert(responseString, TopUpStoredValueResponse.class);
            return new JobResult<>(response, null);
        } catch (final JSONException e) {
            final JsonError jsonError = new JsonError(e.getMessage());
            return new JobResult<>(null, jsonError);
        }
    }

}
