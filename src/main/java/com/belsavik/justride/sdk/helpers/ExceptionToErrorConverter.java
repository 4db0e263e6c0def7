/*
 * Translates between Throwable chains and Error chains in both directions. It recurses on causes
 * and underlying errors, so each link in one chain becomes one link in the other. A
 * ConvertedErrorException keeps its domain and code, while any other throwable gets its class name
 * as the domain and -1 as the code.
 */
package com.belsavik.justride.sdk.helpers;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A converter that can convert exceptions to errors, and errors to exceptions.
 */
public class ExceptionToErrorConverter {

    /**
     * Convert an exception to an error.
     */
    @Nullable
    public Error convertExceptionToError(@Nullable final Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        // This is an exact class comparison, so a subclass of ConvertedErrorException takes the
        // generic branch below and loses its domain and code.
        if (throwable.getClass() == ConvertedErrorException.class) {
            final ConvertedErrorException converted = (ConvertedErrorException) throwable;
            return new Error(
                    converted.getDomain(),
                    converted.getCode(),
                    throwable.getLocalizedMessage(),
                    convertExceptionToError(throwable.getCause())
            );
        }
        // For example, an IOException with no cause becomes an error with domain
        // java.io.IOException, code -1 and no underlying error.
        return new Error(
                throwable.getClass().getName(),
                -1,
                throwable.getLocalizedMessage(),
                convertExceptionToError(throwable.getCause())
        );
    }

    /**
     * Convert an error to a (converted) exception.
     */
    @Nonnull
    public ConvertedErrorException convertErrorToException(@Nonnull final Error error) {
        return new ConvertedErrorException(
                error.getDomain(),
                error.getCode(),
                error.getDescription(),
                convertNullableErrorToException(
                        error.getUnderlyingError()
                )
        );
    }

    /**
     * Works like convertErrorToException but accepts null, and it ends the recursion by returning
     * null after the last error in the chain.
     */
    @Nullable
    private ConvertedErrorException convertNullableErrorToException(@Nullable final Error error) {
        if (error == null) {
            return null;
        }
        return new ConvertedErrorException(
                error.getDomain(),
                error.getCode(),
                error.getDescription(),
                convertNullableErrorToException(error.getUnderlyingError())
        );
    }

}
