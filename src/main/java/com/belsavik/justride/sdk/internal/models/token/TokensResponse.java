/*
 * Holds an optional body that itself holds an optional token, so callers must check two levels. A
 * missing body and a body whose token is null are different cases, and both compare by value.
 */
package com.belsavik.justride.sdk.internal.models.token;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The answer to a tokens request. The body is null when the answer had no "body" object at all.
 */
public class TokensResponse extends BrokerResponse {

    /**
     * Objects.equals lets two responses without a body compare equal instead of throwing.
     */
    @Nullable
    private final Body body;

    public TokensResponse(@Nullable final Body body) {
        this.body = body;
    }

    @Nullable
    public Body getBody() {
        return body;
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
        final TokensResponse that = (TokensResponse) o;
        return Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), body);
    }

    /**
     * The body of a tokens answer: the token for the service asked for, a JSON Web Token.
     */
    public static class Body {

        /**
         * Null when the body had no token. A Body with a null token is still a non-null body.
         */
        @Nullable
        private final String token;

        public Body(@Nullable final String token) {
            this.token = token;
        }

        @Nullable
        public String getToken() {
            return token;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            return Objects.equals(token, ((Body) o).token);
        }

        @Override
        public int hashCode() {
            // Objects.hashCode gives 0 for a null token, matching equals, which treats two null
            // tokens as equal.
            return Objects.hashCode(token);
        }
    }
}
