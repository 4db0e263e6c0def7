/*
 * Holds the gateway name, merchant ID and two string lists supplied for Google Pay as one
 * immutable value. Both lists pass through ImmutableLists.copyOf, while the two strings are stored
 * as given. Equality and hashing cover all four fields, with the lists compared element by element
 * in order.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * What the payment server gives for Google Pay, from which the Google Pay API requests are built.
 */
public class GooglePayPaymentOptionInternal {

    @Nonnull
    private final String gateway;
    @Nonnull
    private final String gatewayMerchantId;
    /**
     * List order counts in equals, so the same networks in a different order make a different
     * option.
     */
    @Nonnull
    private final List<String> networks;
    @Nonnull
    private final List<String> methods;

    /**
     * The two lists share a type, so swapping networks and methods still compiles; the same holds
     * for gateway and gatewayMerchantId.
     */
    public GooglePayPaymentOptionInternal(
            @Nonnull final String gateway,
            @Nonnull final String gatewayMerchantId,
            @Nonnull final List<String> networks,
            @Nonnull final List<String> methods) {
        this.gateway = gateway;
        this.gatewayMerchantId = gatewayMerchantId;
        this.networks = ImmutableLists.copyOf(networks);
        this.methods = ImmutableLists.copyOf(methods);
    }

    @Nonnull
    public String getGateway() {
        return gateway;
    }

    @Nonnull
    public String getGatewayMerchantId() {
        return gatewayMerchantId;
    }

    @Nonnull
    public List<String> getNetworks() {
        return networks;
    }

    @Nonnull
    public List<String> getMethods() {
        return methods;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GooglePayPaymentOptionInternal that = (GooglePayPaymentOptionInternal) o;
        return Objects.equals(gateway, that.gateway)
                && Objects.equals(gatewayMerchantId, that.gatewayMerchantId)
                && Objects.equals(networks, that.networks)
                && Objects.equals(methods, that.methods);
    }

    @Override
    public int hashCode() {
        return Objects.hash(gateway, gatewayMerchantId, networks, methods);
    }
}
