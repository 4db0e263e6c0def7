/*
 * Keeps the one field every broker request shares: a mutable header that stays null until
 * setHeader is called. Equality looks only at the header and the exact runtime class, so a
 * subclass must add its body fields to equals and hashCode and call super, as CalculateFeeRequest
 * does.
 */
package com.belsavik.justride.sdk.internal.models.network;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The base of every broker request model: a subclass holds the fields of the "body", and the
 * "header" is set here just before sending.
 */
public class BrokerRequest {

    @Nullable
    private RequestHeader header;

    @Nullable
    public RequestHeader getHeader() {
        return header;
    }

    public void setHeader(@Nullable final RequestHeader header) {
        this.header = header;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BrokerRequest that = (BrokerRequest) o;
        return Objects.equals(header, that.header);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(header);
    }
}
