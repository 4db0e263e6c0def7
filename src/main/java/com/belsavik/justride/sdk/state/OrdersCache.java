package com.belsavik.justride.sdk.state;

import com.belsavik.justride.sdk.internal.models.purchase.Order;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Caches {@link Order}s retrieved from the purchase.
 */
public class OrdersCache {

    @Nonnull
    private Map<String, Order> orders;

    /**
     * Package-private, so only classes in this package can create the cache.
     */
    OrdersCache() {
        orders = new HashMap<>();
    }

    /**
     * Adds an order to the cache.
     *
     * @param order The order to cache.
     */
    public void addOrder(@Nonnull final Order order) {
        // An order whose ID is already cached replaces the earlier entry rather than being kept
        // alongside it.
        orders.put(order.getOrderId(), order);
    }

    /**
     * Gets the order with the specified ID.
     *
     * @param orderId The order ID of the find order.
     * @return the {@link Order} corresponding to the specified ID or null if it is not cached.
     */
    @Nullable
    public Order getOrderById(@Nonnull final String orderId) {
        return orders.get(orderId);
    }
}
