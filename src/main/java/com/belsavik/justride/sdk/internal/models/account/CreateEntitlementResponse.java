/*
 * Returns the entitlement the server created, held as a single final reference that may be null.
 * Equality and hashing combine BrokerResponse's comparison with Entitlement's own equals and
 * hashCode.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Broker response to creating an entitlement: the entitlement as created.
 */
public class CreateEntitlementResponse extends BrokerResponse {

    @Nullable
    private final Entitlement entitlement;

    public CreateEntitlementResponse(@Nullable final Entitlement entitlement) {
        this.entitlement = entitlement;
    }

    @Nullable
    public Entitlement getEntitlement() {
        return entitlement;
    }

    /**
     * A response with a null entitlement equals another of this class with a null entitlement when
     * the superclass parts also match.
     */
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
        final CreateEntitlementResponse that = (CreateEntitlementResponse) o;
        return Objects.equals(entitlement, that.entitlement);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), entitlement);
    }
}
