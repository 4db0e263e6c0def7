/*
 * Holds one orderable product as an immutable value that is compared field by field. The nested
 * Factory builds these summaries from internal product records. Its single-product create copies
 * the plain fields across and looks up the origin and destination station IDs in the
 * StationsRepository the Factory was built with. The list form calls the single form once per
 * element, in order. Both lookups go through getStation, which returns null for a null ID without
 * calling the repository, so only products that carry station IDs ever reach it.
 */
package com.belsavik.justride.sdk.models.purchase;

import com.belsavik.justride.sdk.internal.models.purchase.ProductInternal;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A product that can be added to an order: a ticket type with its price and, for a journey
 * product, its origin and destination.
 */
public class ProductSummary {

    @Nonnull
    private final String productId;
    @Nonnull
    private final String name;
    @Nullable
    private final String description;
    @Nonnull
    private final Price price;
    @Nullable
    private final String subBrandId;
    /**
     * Null when the product has no origin station ID; otherwise it holds whatever the repository
     * returned for that ID.
     */
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;

    public ProductSummary(
            @Nonnull final String productId,
            @Nonnull final String name,
            @Nullable final String description,
            @Nonnull final Price price,
            @Nullable final String subBrandId,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation) {
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.price = price;
        this.subBrandId = subBrandId;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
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

    /**
     * The price of one of this product.
     */
    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    /**
     * Compares all seven fields with Objects.equals, so two null descriptions or two null stations
     * count as equal. Price and Station decide their own equality. The getClass test means an
     * instance of a subclass is never equal to a plain ProductSummary.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ProductSummary that = (ProductSummary) o;
        return Objects.equals(productId, that.productId)
                && Objects.equals(name, that.name)
                && Objects.equals(description, that.description)
                && Objects.equals(price, that.price)
                && Objects.equals(subBrandId, that.subBrandId)
                && Objects.equals(originStation, that.originStation)
                && Objects.equals(destinationStation, that.destinationStation);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the seven fields that equals compares, so equal summaries always have
        // equal hashes. A new field must be added here and to equals together.
        return Objects.hash(productId, name, description, price, subBrandId, originStation, destinationStation);
    }

    /**
     * Makes summaries of the products the product lookup gave, with their station IDs resolved
     * to the brand's stations. A station the brand data does not know is left null.
     */
    public static class Factory {

        /**
         * One repository serves every create call made on this Factory.
         */
        @Nonnull
        private final StationsRepository stationsRepository;

        public Factory(@Nonnull final StationsRepository stationsRepository) {
            this.stationsRepository = stationsRepository;
        }

        @Nonnull
        public ProductSummary create(@Nonnull final ProductInternal product) {
            // For example, a product with origin station ID 12 and no destination ID gets its
            // origin from stationsRepository.getStation(12) and a null destination, with no second
            // lookup.
            return new ProductSummary(
                    product.getProductId(),
                    product.getName(),
                    product.getDescription(),
                    product.getPrice(),
                    product.getSubBrandId(),
                    getStation(product.getOriginStationId()),
                    getStation(product.getDestinationStationId()));
        }

        @Nonnull
        public List<ProductSummary> create(@Nonnull final List<ProductInternal> products) {
            // The list is sized to the input, and summaries come out in the input's order. An
            // empty input gives an empty list.
            final List<ProductSummary> productSummaries = new ArrayList<>(products.size());
            for (final ProductInternal product : products) {
                productSummaries.add(create(product));
            }
            return productSummaries;
        }

        @Nullable
        private Station getStation(@Nullable final Integer stationId) {
            // Returning here means a null ID never reaches the repository.
            if (stationId == null) {
                return null;
            }
            return stationsRepository.getStation(stationId);
        }
    }
}
