/*
 * Holds the list of entitlements as received, under one final reference that may be null. Equality
 * uses List.equals, so two responses match only with equal entitlements in the same order.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Broker response listing the entitlements of the logged-in account.
 */
public class EntitlementsResponse extends BrokerResponse {

    /**
     * The constructor stores the list passed in and the getter returns that same reference, so a
     * caller who changes the list changes this response.
     */
    @Nullable
    private final List<Entitlement> entitlements;

    public EntitlementsResponse(@Nullable final List<Entitlement> entitlements) {
        this.entitlements = entitlements;
    }

    @Nullable
    public List<Entitlement> getEntitlements() {
        return entitlements;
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
        final EntitlementsResponse that = (EntitlementsResponse) o;
        return Objects.equals(entitlements, that.entitlements);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), entitlements);
    }
}
