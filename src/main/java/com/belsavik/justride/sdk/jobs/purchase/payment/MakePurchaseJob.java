/*
 * Sends purchase requests to the FOrc server and parses the replies. Each public operation
 * serialises its request to JSON and sends it through makeForcRequest. That method builds the path
 * from the endpoint and the brand, optionally suffixed with the sub-brand, and starts a ticket
 * sync after every successful HTTP call. The UTF-8 body is then parsed into the matching response
 * type. For the V1 and V2 purchases, a non-empty error field in the response becomes a
 * PurchaseError. A JSONException from serialising or parsing is caught and returned as a
 * JsonError.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.justride.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

public class MakePurchaseJob {

    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    @Nonnull
    private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    /**
     * Fixed for the instance; every request path ends with this brand id.
     */
    @Nonnull
    private final String brandId;

    public MakePurchaseJob(
        @Nonnull final JsonConverter jsonConverter,
        @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
        @Nonnull final FOrcHttpJob forcHttpJob,
        @Nonnull String brandId) {

        this.jsonConverter = jsonConverter;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    /**
     * An HTTP failure comes back already wrapped as CODE_FAILED_MAKING_PAYMENT. A reply whose
     * error field is set is a failure even though the HTTP call succeeded.
     */
    @Nonnull
    JobResult<PurchaseResponseV1> purchaseV1(
        @Nullable final String subBrandId,
        @Nonnull final PurchaseRequestV1 request) {
        try {
            final String requestBody = jsonConverter.convert(request);

            JobResult<HttpResponse> makeRequestJobResult =
                makeForcRequest(FOrcEndpoint.PURCHASE_V1, subBrandId, requestBody);

            if (makeRequestJobResult.hasFailed()) {
                return new JobResult<>(null, makeRequestJobResult.getFailure());
            }

            // The body bytes are decoded as UTF-8 before JSON parsing.
            final String responseBodyString =
                new String(makeRequestJobResult.getSuccess().getResponseBody(), StandardCharsets.UTF_8);

            final PurchaseResponseV1 response =
                jsonConverter.convert(responseBodyString, PurchaseResponseV1.class);

            final String errorMessage = response.getError();

            // Only a null or empty error field counts as a successful purchase.
            if  (StringUtils.isNotEmpty(errorMessage)){
                return new JobResult<>(null, notifyPaymentHttpError(errorMessage));
            }

            return new JobResult<>(response, null);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }

    /**
     * Same steps as purchaseV1, but against the PURCHASE_V2 endpoint and parsed into a
     * PurchaseResponseV2.
     */
    @Nonnull
    JobResult<PurchaseResponseV2> purchaseV2(
        @Nullable final String subBrandId,
        @Nonnull final PurchaseRequestV2 request) {
        try {
            final String requestBody = jsonConverter.convert(request);

            JobResult<HttpResponse> makeRequestJobResult =
                makeForcRequest(FOrcEndpoint.PURCHASE_V2, subBrandId, requestBody);

            if (makeRequestJobResult.hasFailed()) {
                return new JobResult<>(null, makeRequestJobResult.getFailure());
            }

            final String responseBodyString =
                new String(makeRequestJobResult.getSuccess().getResponseBody(), StandardCharsets.UTF_8);

            final PurchaseResponseV2 response =
                jsonConverter.convert(responseBodyString, PurchaseResponseV2.class);

            final String errorMessage = response.getError();

            if  (StringUtils.isNotEmpty(errorMessage)){
                return new JobResult<>(null, notifyPaymentHttpError(errorMessage));
            }

            return new JobResult<>(response, null);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }


    /**
     * Unlike the card purchases, the response is returned as parsed, with no error field check.
     */
    @Nonnull
    JobResult<StoredValuePurchaseResponse> storedValuePurchase(
        @Nullable final String subBrandId,
        @Nonnull final StoredValuePurchaseRequest storedValuePurchaseRequest) {

        try {
            final String requestBody = jsonConverter.convert(storedValuePurchaseRequest);

            JobResult<HttpResponse> makeRequestJobResult =
                makeForcRequest(FOrcEndpoint.PURCHASE_STORED_VALUE, subBrandId, requestBody);

            if (makeRequestJobResult.hasFailed()) {
                return new JobResult<>(null, makeRequestJobResult.getFailure());
            }

            final String responseBodyString =
                new String(makeRequestJobResult.getSuccess().getResponseBody(), StandardCharsets.UTF_8);

            final StoredValuePurchaseResponse response =
                jsonConverter.convert(responseBodyString, StoredValuePurchaseResponse.class);

            return new JobResult<>(response, null);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }


    /**
     * Resolves the path, then makes the request with the endpoint's own HTTP method.
     */
    @Nonnull
    private JobResult<HttpResponse> makeForcRequest(
        @Nonnull final FOrcEndpoint forcEndpoint,
        @Nullable final String subBrandId,
        @Nonnull final String requestBody) {

        final String path = getPath(forcEndpoint, subBrandId);

        final JobResult<HttpResponse> makeRequestJobResult =
            forcHttpJob.makeRequest(forcEndpoint.getHttpMethod(), path, requestBody);

        if (makeRequestJobResult.hasFailed()) {
            // Every transport failure gets the same payment-failed code, with the underlying error
            // attached as its cause.
            return new JobResult<>(
                null,
                new PurchaseError(
                    PurchaseError.CODE_FAILED_MAKING_PAYMENT,
                    "Failed making payment",
                    makeRequestJobResult.getFailure()));
        }

        // Runs only after a successful HTTP call and before the body is parsed. A ticket sync is
        // therefore started even when the reply then carries an error or fails to parse.
        syncTicketsJobExecutor.execute();

        return makeRequestJobResult;
    }

    /**
     * Only the exact message "CVV_FAIL" maps to CODE_SECURITY_CODE_INCORRECT. Any other message
     * becomes CODE_FAILED_MAKING_PAYMENT, with the server's text used as the message.
     */
    @Nonnull
    private Error notifyPaymentHttpError(@Nonnull final String errorMessage) {
        if (errorMessage.equals("CVV_FAIL")) {
            return new PurchaseError(
                PurchaseError.CODE_SECURITY_CODE_INCORRECT,
                "See the 'Handling Errors from the SDK' page (https://sdk-docs.example/handling-errors) for information about this error.");
        }

        return new PurchaseError(PurchaseError.CODE_FAILED_MAKING_PAYMENT, errorMessage);
    }

    /**
     * Joins the endpoint path and the brand part with "/". For an endpoint path p, brand "b" and
     * sub-brand "s", the result is p + "/b-s".
     */
    @Nonnull
    private String getPath(
        @Nonnull final FOrcEndpoint forcEndpoint,
        @Nullable final String subBrandId) {

        final String brandAndSubBrand = createFullBrandId(brandId, subBrandId);
        return forcEndpoint.getPath() + "/" + brandAndSubBrand;
    }

    /**
     * A null or empty sub-brand gives the brand id alone. Otherwise the two are joined with "-",
     * so brand "b" and sub-brand "s" give "b-s".
     */
    @Nonnull
    private String createFullBrandId(
        @Nonnull final String brandId,
        @Nullable final String subBrandId) {

        if (StringUtils.isEmpty(subBrandId)) {
            return brandId;
        }
        return brandId + "-" + subBrandId;
    }

}
