/*
 * Posts a barcode request to the given URL as a UTF-8 JSON body, with the common headers. The
 * UTF-8 response body is then read back as a barcode response. A new HTTP job is created from the
 * factory for every call, and its result is awaited inside the call.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeRequest;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Asks the InComm service for a cash top-up barcode. The request is posted as JSON to the URL the
 * InComm cash payment option gives, with the common headers.
 */
public class GetInCommBarcodePayloadJob {

    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;

    public GetInCommBarcodePayloadJob(
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final CommonHeadersProvider commonHeadersProvider
    ) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.jsonConverter = jsonConverter;
        this.commonHeadersProvider = commonHeadersProvider;
    }

    /**
     * @return the barcode, the HTTP job's failure unchanged, or a JsonError when the request
     * cannot be written or the answer cannot be read.
     */
    @Nonnull
    public JobResult<InCommBarcodeResponse> getIncommBarcodePayload(
            @Nonnull final InCommBarcodeRequest inCommBarcodeRequest,
            @Nonnull final String url
    ) {
        // Both writing the request and reading the response can throw JSONException, so this one
        // catch covers both. An HTTP failure never reaches it.
        try {
            final String requestBody = jsonConverter.convert(inCommBarcodeRequest);
            // The headers are asked of the provider on every call rather than kept in a field.
            final JobResult<HttpResponse> httpResult = plainHttpJobFactory.create(
                    url,
                    HttpMethod.POST,
                    commonHeadersProvider.provide(),
                    Collections.<String, String>emptyMap(),
                    requestBody.getBytes(StandardCharsets.UTF_8)
            ).execute();
            // An HTTP failure is passed on without wrapping, so callers see the network job's own
            // error rather than a JsonError.
            if (httpResult.hasFailed()) {
                return new JobResult<>(null, httpResult.getFailure());
            }

            // The body is decoded as UTF-8 whatever charset the response declares.
            final String responseBody =
                    new String(httpResult.getSuccess().getResponseBody(), StandardCharsets.UTF_8);
            final InCommBarcodeResponse response =
                    jsonConverter.convert(responseBody, InCommBarcodeResponse.class);
            return new JobResult<>(response, null);
        } catch (final JSONException e) {
            // Only the exception message is carried over into the JsonError.
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
