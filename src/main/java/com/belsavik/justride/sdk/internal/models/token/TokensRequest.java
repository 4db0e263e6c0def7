/*
 * An immutable request naming the service a token is wanted for. The name is fixed at construction
 * and joins BrokerRequest's fields in equality, and the nested factory builds a fresh instance on
 * each call.
 */
package com.belsavik.justride.sdk.internal.models.token;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Asks the broker for a token for one of the SDK's other services, named for example "eta",
 * "data" or "mpg".
 */
public class TokensRequest extends BrokerRequest {

    @Nonnull
    private final String serviceName;

    public TokensRequest(@Nonnull final String serviceName) {
        this.serviceName = serviceName;
    }

    @Nonnull
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final TokensRequest that = (TokensRequest) o;
        // Called directly on the field, so a null name passed despite the annotation makes equals
        // throw.
        return serviceName.equals(that.serviceName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), serviceName);
    }

    /**
     * Makes a new request for each call, since a request's header is set when it is sent.
     */
    public static class Factory {

        @Nonnull
        public TokensRequest create(@Nonnull final String serviceName) {
            // Two requests created for the same name are separate objects but can still compare
            // equal.
            return new TokensRequest(serviceName);
        }
    }
}
