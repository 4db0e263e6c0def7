/*
 * Error type for failures while talking to the server. Every instance uses the client domain
 * string and has no underlying error, because the constructor passes null. Code 755, with its
 * fixed text, marks a failed HTTPS certificate check and is built through the static factory.
 */
package com.belsavik.justride.sdk.error.network;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;

/**
 * An error that has occurred during communication with the server.
 */
public class HttpClientError extends Error {
    public static final String DOMAIN_PLATFORM_HTTP_CLIENT = "network.http.client";

    public static final Integer CODE_CERTIFICATE_VALIDATION_ERROR = 755;
    public static final String DESCRIPTION_CERTIFICATE_VALIDATION_ERROR = "HTTPS certificate validation failure";

    public HttpClientError(
            final Integer code,
            final String description
    ) {
        super(DOMAIN_PLATFORM_HTTP_CLIENT, code, description, null);
    }

    @Nonnull
    public static HttpClientError createCertificateValidationError() {
        return new HttpClientError(
                CODE_CERTIFICATE_VALIDATION_ERROR,
                DESCRIPTION_CERTIFICATE_VALIDATION_ERROR
        );
    }
}
