/*
 * Converts one BrokerError into an SDK Error, using a fallback domain or the generic
 * unexpected-error code when the broker left either one out; the message passes through as given.
 * The public overload makes an error that stands alone, while the package-level one lets a caller
 * link errors into a chain.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.internal.models.network.BrokerError;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Turns the errors a broker answer lists into SDK errors that keep the broker's own domain and
 * code, to compare with the constants in error.constants.
 */
public class BrokerErrorMapper {

    /**
     * Used for a broker error that names no domain.
     */
    static final String DOMAIN_UNKNOWN_BROKER_ERROR = "BrokerError";

    @Nonnull
    public Error mapError(@Nonnull final BrokerError brokerError) {
        // Passes null, so the resulting error has no underlying error.
        return mapError(brokerError, null);
    }

    /**
     * @param underlyingError the error to chain below, so that several broker errors of one
     *                        answer can be reported together.
     */
    @Nonnull
    Error mapError(@Nonnull final BrokerError brokerError, @Nullable final Error underlyingError) {
        // A missing domain or code still gives an error, so that chain walkers can compare both.
        final String domain = brokerError.getDomain() != null
                ? brokerError.getDomain()
                : DOMAIN_UNKNOWN_BROKER_ERROR;
        // For example, a broker error with a domain but no code keeps its domain and gets
        // CODE_UNEXPECTED_ERROR.
        final Integer code = brokerError.getCode() != null
                ? brokerError.getCode()
                : Error.CODE_UNEXPECTED_ERROR;

        return new Error(domain, code, brokerError.getMessage(), underlyingError);
    }
}
