/*
 * Gathers everything sent to an external order system for one order into an immutable object set
 * in a single constructor call: the order, the wallet, an optional account, the items, and
 * optional origin and destination station IDs. The item list passes through ImmutableLists.copyOf,
 * while the strings and boxed IDs are stored as given. Equality and hashing cover all seven
 * fields, with null matching null, so two requests differ if any one field differs, the identifier
 * included.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What an external order system needs to provision an order's tickets to this device: the
 * wallet, the user and the products.
 */
public class ExternalOrderRequest {

    @Nonnull
    private final String orderId;
    @Nullable
    private final String identifier;
    @Nonnull
    private final String appId;
    @Nullable
    private final String accountId;
    @Nonnull
    private final List<OrderItem> items;
    /**
     * Boxed, so an order with no station reads as null rather than 0. The two station IDs are
     * independent, so either can be set without the other.
     */
    @Nullable
    private final Integer originStationId;
    @Nullable
    private final Integer destinationStationId;

    /**
     * Argument order matters here. orderId, identifier, appId and accountId are all Strings, so
     * the compiler cannot catch them being swapped.
     */
    public ExternalOrderRequest(
            @Nonnull final String orderId,
            @Nullable final String identifier,
            @Nonnull final String appId,
            @Nullable final String accountId,
            @Nonnull final List<OrderItem> items,
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId) {
        this.orderId = orderId;
        this.identifier = identifier;
        this.appId = appId;
        this.accountId = accountId;
        this.items = ImmutableLists.copyOf(items);
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
    }

    @Nonnull
    public String getOrderId() {
        return orderId;
    }

    /**
     * The app's string for matching the external system's answers.
     */
    @Nullable
    public String getIdentifier() {
        return identifier;
    }

    /**
     * The device's wallet ID, which the tickets are provisioned to.
     */
    @Nonnull
    public String getAppId() {
        return appId;
    }

    /**
     * The logged-in user's account, or null for a guest.
     */
    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public List<OrderItem> getItems() {
        return items;
    }

    @Nullable
    public Integer getOriginStationId() {
        return originStationId;
    }

    @Nullable
    public Integer getDestinationStationId() {
        return destinationStationId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ExternalOrderRequest that = (ExternalOrderRequest) o;
        return Objects.equals(orderId, that.orderId)
                && Objects.equals(identifier, that.identifier)
                && Objects.equals(appId, that.appId)
                && Objects.equals(accountId, that.accountId)
                && Objects.equals(items, that.items)
                && Objects.equals(originStationId, that.originStationId)
                && Objects.equals(destinationStationId, that.destinationStationId);
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal requests always get equal hashes.
        return Objects.hash(orderId, identifier, appId, accountId, items, originStationId, destinationStationId);
    }
}
