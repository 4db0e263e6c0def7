/*
 * Turns an HTTP failure into an error of a configured domain by finding a conflict response whose
 * JSON body carries an errorCode with a known mapping. mapError walks the error and its chain of
 * underlying errors, and the first conflict with a mapped code produces the result. If nothing
 * matches, or a conflict body is not valid JSON, it returns a generic underlying-network-error in
 * the same domain that wraps the original error. The Builder collects the code table, which the
 * constructor passes through ImmutableMaps.copyOf.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.helpers.ImmutableMaps;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks http conflict errors and converts them to errors of the given domain.
 * Constructed using the {@link Builder}.
 */
public class HttpErrorMapper {

    private static final String ERROR_CODE = "errorCode";

    @Nonnull private final String domain;
    @Nonnull private final Map<String, Integer> errorMap;

    HttpErrorMapper(
        @Nonnull final String domain,
        @Nonnull final Map<String, Integer> errorMap
    ) {
        this.domain = domain;
        this.errorMap = ImmutableMaps.copyOf(errorMap);
    }

    public Error mapError(Error error) {
        Error currentError = error;

        // Walks from the outermost error inward. Example: an error wrapping a conflict whose body
        // is {"errorCode":"X"}, with X mapped to 5, returns a domain error with code 5 whose cause
        // is that inner conflict error, not the outer one.
        while (currentError != null) {
            if (isCodeConflict(currentError)) {
                try {
                    // The description is expected to hold the raw response body;
                    // PlainHttpResponseListener puts the body text there for statuses outside 200
                    // to 399.
                    final JSONObject errorBodyJson = new JSONObject(currentError.getDescription());
                    // A conflict without errorCode, or with an unmapped code, does not stop the
                    // walk; the loop moves on to the underlying error.
                    if (errorBodyJson.has(ERROR_CODE)) {
                        final String code = errorBodyJson.getString(ERROR_CODE);
                        final Integer sdkErrorCode = errorMap.get(code);
                        if (sdkErrorCode != null) {
                            return new Error(
                                domain,
                                sdkErrorCode,
                                "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/spaces/SDK/pages/57455398) for information about this error.",
                                currentError
                            );
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends the search at once, even if a deeper
                    // error might have matched, and the result wraps the outermost error that was
                    // passed in.
                    return notifyUnderlyingNetworkError(error);
                }
            }

            currentError = currentError.getUnderlyingError();
        }

        // Reached when the chain has no mappable conflict. This includes a null input error, in
        // which case the returned cause is null too.
        return notifyUnderlyingNetworkError(error);
    }

    private Error notifyUnderlyingNetworkError(final Error originalError) {
        return new Error(
            domain,
            Error.CODE_UNDERLYING_NETWORK_ERROR,
            "Underlying network error.",
            originalError
        );
    }

    /**
     * Each comparison calls equals on the constant, so a null code or domain yields false instead
     * of throwing.
     */
    private boolean isCodeConflict(final Error currentError) {
        return HttpError.CODE_CONFLICT.equals(currentError.getCode())
            && HttpError.DOMAIN_HTTP.equals(currentError.getDomain());
    }

    public static class Builder {
        @Nonnull private final String domain;
        @Nonnull private Map<String, Integer> errorMap;

        public Builder(@Nonnull final String domain) {
            this.domain = domain;
            this.errorMap = new HashMap<>();
        }

        @Nonnull
        public Builder addErrorMapping(
            @Nonnull final String networkErrorCode,
            @Nonnull final Integer sdkErrorCode
        ) {
            // A repeated network code replaces the earlier mapping.
            this.errorMap.put(networkErrorCode, sdkErrorCode);
            return this;
        }

        public HttpErrorMapper build() {
            return new HttpErrorMapper(domain, errorMap);
        }
    }
}
