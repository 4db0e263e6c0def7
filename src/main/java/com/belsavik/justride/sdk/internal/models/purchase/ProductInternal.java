/*
 * Describes one product as returned by the product lookup, as an immutable value built in a single
 * constructor call. Order keeps a list of these as its available products and finds one by
 * matching getProductId. ProductLookupResponse carries them back from the broker. The station IDs
 * are boxed so that a missing station stays null rather than reading as 0. Equality compares every
 * field, not only the ID.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.helpers.ImmutableLists;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A product as the product lookup gives it. A product lists the SDK features a device needs to
 * hold its ticket.
 */
public class ProductInternal {

    /**
     * Order.getAvailableProduct matches on this key alone, but equals compares every field, so two
     * products with the same ID and different prices are unequal.
     */
    @Nonnull
    private final String productId;
    @Nonnull
    private final String name;
    /**
     * Null when the product has no description. Only productId, name, price and requiredFeatures
     * are annotated non-null.
     */
    @Nullable
    private final String description;
    @Nonnull
    private final Price price;
    @Nullable
    private final String subBrandId;
    @Nullable
    private final Integer originStationId;
    @Nullable
    private final Integer destinationStationId;
    /**
     * equals compares this list in order, so the same features listed in another order make two
     * products unequal.
     */
    @Nonnull
    private final List<String> requiredFeatures;

    public ProductInternal(
            @Nonnull final String productId,
            @Nonnull final String name,
            @Nullable final String description,
            @Nonnull final Price price,
            @Nullable final String subBrandId,
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nonnull final List<String> requiredFeatures) {
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.price = price;
        this.subBrandId = subBrandId;
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        this.requiredFeatures = ImmutableLists.copyOf(requiredFeatures);
    }

    @Nonnull
    public String getProductId() {
        return productId;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nullable
    public Integer getOriginStationId() {
        return originStationId;
    }

    @Nullable
    public Integer getDestinationStationId() {
        return destinationStationId;
    }

    @Nonnull
    public List<String> getRequiredFeatures() {
        return requiredFeatures;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ProductInternal that = (ProductInternal) o;
        return Objects.equals(productId, that.productId)
                && Objects.equals(name, that.name)
                && Objects.equals(description, that.description)
                && Objects.equals(price, that.price)
                && Objects.equals(subBrandId, that.subBrandId)
                && Objects.equals(originStationId, that.originStationId)
                && Objects.equals(destinationStationId, that.destinationStationId)
                && Objects.equals(requiredFeatures, that.requiredFeatures);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                productId, name, description, price, subBrandId, originStationId,
                destinationStationId, requiredFeatures);
    }
}
