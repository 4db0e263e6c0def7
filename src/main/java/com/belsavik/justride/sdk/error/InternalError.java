/*
 * Reports a fault inside the SDK under the internal domain with the shared unexpected-error code,
 * naming the class that raised it. In this package its simple name hides java.lang.InternalError.
 */
package com.belsavik.justride.sdk.error;

/**
 * An error inside the SDK itself, such as a configuration it cannot use.
 */
public class InternalError extends Error {
    public static final String DOMAIN_INTERNAL = "internal";

    /**
     * An unexpected error raised inside the given class, described by the class's simple name and
     * the message.
     */
    public InternalError(final Class<?> source, final String message) {
        // getSimpleName gives the bare class name, so the message "bad key" from a class Foo reads
        // "Foo: bad key".
        super(DOMAIN_INTERNAL, CODE_UNEXPECTED_ERROR, source.getSimpleName() + ": " + message, null);
    }
}
