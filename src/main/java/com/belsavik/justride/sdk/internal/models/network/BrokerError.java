/*
 * Holds one error entry from a broker answer as three nullable values, fixed in the constructor
 * and read through getters. Equality and hashing cover all three fields, with null matching null.
 * Two entries are therefore equal only when domain, code and message all match, which lets whole
 * error lists be compared as values, as BrokerResponse does.
 */
package com.belsavik.justride.sdk.internal.models.network;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * One entry of the "errors" list of a broker answer: the broker service's domain, its code within
 * that domain, and a message.
 */
public class BrokerError {

    @Nullable
    private final String domain;
    /**
     * Boxed, so an absent code stays null rather than reading as 0.
     */
    @Nullable
    private final Integer code;
    @Nullable
    private final String message;

    public BrokerError(
            @Nullable final String domain,
            @Nullable final Integer code,
            @Nullable final String message
    ) {
        this.domain = domain;
        this.code = code;
        this.message = message;
    }

    @Nullable
    public String getDomain() {
        return domain;
    }

    @Nullable
    public Integer getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BrokerError that = (BrokerError) o;
        return Objects.equals(domain, that.domain)
                && Objects.equals(code, that.code)
                && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(domain, code, message);
    }
}
