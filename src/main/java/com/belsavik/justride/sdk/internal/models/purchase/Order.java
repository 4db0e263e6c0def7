/*
 * Holds an order under construction as an immutable value: its ID, optional origin and destination
 * stations, the products it can offer and how many of each it holds. The constructor drops
 * quantities that are null or not positive and keeps the rest in their original iteration order,
 * so getQuantities only reports products that are actually in the order. getAvailableProduct maps
 * a product ID from that map back to its ProductInternal by a linear search of the available list.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.brand_data.Station;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order being put together, as the SDK keeps it in the orders cache. It is never changed: adding
 * or removing a product makes a new one with the same ID.
 */
public class Order {

    @Nonnull
    private final String orderId;
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;
    @Nonnull
    private final List<ProductInternal> availableProducts;
    @Nonnull
    private final Map<String, Integer> quantities;

    /**
     * @param quantities how many of each product the order holds, by product ID, in the order
     *                   the products were first added. Products with a quantity of 0 are left
     *                   out.
     */
    public Order(
            @Nonnull final String orderId,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation,
            @Nonnull final List<ProductInternal> availableProducts,
            @Nonnull final Map<String, Integer> quantities) {
        this.orderId = orderId;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
        this.availableProducts = ImmutableLists.copyOf(availableProducts);
        // A LinkedHashMap keeps the caller's iteration order; a HashMap here would lose the order
        // in which products were first added.
        final Map<String, Integer> nonZeroQuantities = new LinkedHashMap<>();
        for (final Map.Entry<String, Integer> entry : quantities.entrySet()) {
            // Null and non-positive counts are both dropped, so {A=2, B=0, C=-1} keeps only A=2.
            // The null test comes first so that a null Integer is never unboxed.
            if (entry.getValue() != null && entry.getValue() > 0) {
                nonZeroQuantities.put(entry.getKey(), entry.getValue());
            }
        }
        // Wrapped as a read-only view, so callers of getQuantities cannot add or change entries;
        // the wrapped map is referenced only here.
        this.quantities = Collections.unmodifiableMap(nonZeroQuantities);
    }

    @Nonnull
    public String getOrderId() {
        return orderId;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    @Nonnull
    public List<ProductInternal> getAvailableProducts() {
        return availableProducts;
    }

    /**
     * The quantity of each product in the order by product ID, in the order the products were
     * first added.
     */
    @Nonnull
    public Map<String, Integer> getQuantities() {
        return quantities;
    }

    /**
     * @return the available product with the given ID, or null if the order does not offer it.
     */
    @Nullable
    public ProductInternal getAvailableProduct(@Nonnull final String productId) {
        // A linear scan that returns the first match, so if two available products share an ID the
        // earlier one wins.
        for (final ProductInternal product : availableProducts) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        // Also returned for an ID that appears in quantities but not among the available products.
        return null;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Order that = (Order) o;
        // orderId and the two collections are annotated non-null, so they call equals directly.
        // quantities compare as maps, so the order of their entries does not affect equality.
        return orderId.equals(that.orderId)
                && Objects.equals(originStation, that.originStation)
                && Objects.equals(destinationStation, that.destinationStation)
                && availableProducts.equals(that.availableProducts)
                && quantities.equals(that.quantities);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderId, originStation, destinationStation, availableProducts, quantities);
    }
}
