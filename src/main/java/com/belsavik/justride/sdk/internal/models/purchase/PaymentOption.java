/*
 * Describes one payment option as received from the payment server, as an immutable value set once
 * by the constructor. One class serves every option type. Which fields carry meaning depends on
 * type, and the others are left false, null or empty. Callers therefore read type first and then
 * only the fields that apply to it. equals and hashCode cover all eight fields, so options that
 * differ in any detail, including list order, count as different.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One way of paying that the payment server offers, as it sends it: its type ("CARD", "WEB",
 * "CASH", "STORED_VALUE", "GOOGLE_PAY", "APPLE_PAY" or "SPLIT") and its entries.
 */
public class PaymentOption {

    /**
     * equals matches this string exactly, so case and spelling must match the server's values.
     */
    @Nonnull
    private final String type;
    private final boolean canSave;
    private final boolean supports3ds;
    @Nullable
    private final String gateway;
    @Nullable
    private final String gatewayMerchantId;
    @Nonnull
    private final List<String> networks;
    @Nonnull
    private final List<String> methods;
    /**
     * The option's entries, for example the saved cards of a CARD option; each entry sets only the
     * fields of its kind.
     */
    @Nonnull
    private final List<PaymentOptionSubitem> items;

    public PaymentOption(
            @Nonnull final String type,
            final boolean canSave,
            final boolean supports3ds,
            @Nullable final String gateway,
            @Nullable final String gatewayMerchantId,
            @Nonnull final List<String> networks,
            @Nonnull final List<String> methods,
            @Nonnull final List<PaymentOptionSubitem> items) {
        this.type = type;
        this.canSave = canSave;
        this.supports3ds = supports3ds;
        this.gateway = gateway;
        this.gatewayMerchantId = gatewayMerchantId;
        this.networks = ImmutableLists.copyOf(networks);
        this.methods = ImmutableLists.copyOf(methods);
        this.items = ImmutableLists.copyOf(items);
    }

    @Nonnull
    public String getType() {
        return type;
    }

    /**
     * For CARD: whether a new card can be saved.
     */
    public boolean canSave() {
        return canSave;
    }

    /**
     * For CARD: whether card payments may ask for 3DS.
     */
    public boolean supports3ds() {
        return supports3ds;
    }

    /**
     * For GOOGLE_PAY: the payment gateway.
     */
    @Nullable
    public String getGateway() {
        return gateway;
    }

    /**
     * For GOOGLE_PAY: the merchant ID at the gateway.
     */
    @Nullable
    public String getGatewayMerchantId() {
        return gatewayMerchantId;
    }

    /**
     * For GOOGLE_PAY and APPLE_PAY: the card networks accepted.
     */
    @Nonnull
    public List<String> getNetworks() {
        return networks;
    }

    /**
     * For GOOGLE_PAY: the card authentication methods accepted.
     */
    @Nonnull
    public List<String> getMethods() {
        return methods;
    }

    @Nonnull
    public List<PaymentOptionSubitem> getItems() {
        return items;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOption that = (PaymentOption) o;
        // The lists compare element by element in order, so the same networks listed in a
        // different order make two options unequal.
        return Objects.equals(type, that.type)
                && canSave == that.canSave
                && supports3ds == that.supports3ds
                && Objects.equals(gateway, that.gateway)
                && Objects.equals(gatewayMerchantId, that.gatewayMerchantId)
                && Objects.equals(networks, that.networks)
                && Objects.equals(methods, that.methods)
                && Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, which keeps the two consistent.
        return Objects.hash(type, canSave, supports3ds, gateway, gatewayMerchantId, networks, methods, items);
    }
}
