/*
 * A broker response whose token list body may be null. equals first needs the classes and the
 * BrokerResponse comparison to match, then compares the bodies with null tolerance.
 */
package com.belsavik.justride.sdk.internal.models.abt;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The broker answer that lists the account's tokens: its body is the
 * {@link GetAllAccountTokensResponse}, null when the answer had no body.
 */
public class GetAllAccountTokensBrokerResponse extends BrokerResponse {

    @Nullable
    private final GetAllAccountTokensResponse body;

    public GetAllAccountTokensBrokerResponse(@Nullable final GetAllAccountTokensResponse body) {
        this.body = body;
    }

    @Nullable
    public GetAllAccountTokensResponse getBody() {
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
        return Objects.equals(body, ((GetAllAccountTokensBrokerResponse) o).body);
    }

    @Override
    public int hashCode() {
        // Mixes the parent's hash with the body's, covering the same parts that equals compares;
        // inside Objects.hash a null body hashes as zero.
        return Objects.hash(super.hashCode(), body);
    }
}
