/*
 * Turns an order's quantities map into a list of OrderItem, with one item for each map entry.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.internal.models.purchase.Order;
import com.belsavik.justride.sdk.internal.models.purchase.OrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Makes the items of an order for an external order system: each product added and its quantity,
 * in the order the products were first added.
 */
public class OrderItemListFactory {

    @Nonnull
    public List<OrderItem> create(@Nonnull final Order order) {
        final List<OrderItem> orderItems = new ArrayList<>();
        // The list follows the map's iteration order. Each product appears once, with the quantity
        // the map holds for it. An empty map gives an empty list.
        for (final Map.Entry<String, Integer> entry : order.getQuantities().entrySet()) {
            orderItems.add(new OrderItem(entry.getKey(), entry.getValue()));
        }
        return orderItems;
    }
}
