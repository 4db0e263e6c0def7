/*
 * Wraps the smart card association body in a BrokerRequest. Two requests are equal only when
 * BrokerRequest's equals accepts them and their bodies are equal too.
 */
package com.belsavik.justride.sdk.internal.models.abt;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The broker request that associates a smart card with the account: its body is the
 * {@link AssociateSmartCardRequest}.
 */
public class AssociateSmartCardBrokerRequest extends BrokerRequest {

    @Nonnull
    private final AssociateSmartCardRequest body;

    public AssociateSmartCardBrokerRequest(@Nonnull final AssociateSmartCardRequest body) {
        this.body = body;
    }

    @Nonnull
    public AssociateSmartCardRequest getBody() {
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
        // Checked before the body so that BrokerRequest's own comparison counts as well; the cast
        // below holds because the classes already matched.
        if (!super.equals(o)) {
            return false;
        }
        return body.equals(((AssociateSmartCardBrokerRequest) o).body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), body);
    }
}
