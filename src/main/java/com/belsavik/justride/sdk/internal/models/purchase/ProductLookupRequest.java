/*
 * Describes a broker product lookup with optional station IDs, an optional list of product IDs and
 * a required date, all fixed at construction. equals and hashCode also bring in BrokerRequest's
 * state through super, so two requests match only if their inherited parts match too. The nested
 * Factory builds one new request per call with its arguments passed straight through.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.internal.models.network.BrokerRequest;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Asks the broker for the brand's products: those between two stations, those with the given IDs,
 * or, with neither, all of them.
 */
public class ProductLookupRequest extends BrokerRequest {

    @Nullable
    private final Integer originStationId;
    @Nullable
    private final Integer destinationStationId;
    @Nullable
    private final List<String> productIds;
    @Nonnull
    private final Date date;

    public ProductLookupRequest(
            @Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nullable final List<String> productIds,
            @Nonnull final Date date) {
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        // The list is stored as passed, not copied, so later changes the caller makes to that list
        // show through this request.
        this.productIds = productIds;
        this.date = date;
    }

    @Nullable
    public Integer getOriginStationId() {
        return originStationId;
    }

    @Nullable
    public Integer getDestinationStationId() {
        return destinationStationId;
    }

    /**
     * The IDs to look up, each once; null to look up by stations or all products.
     */
    @Nullable
    public List<String> getProductIds() {
        return productIds;
    }

    /**
     * The time the products are wanted for: the products on sale then.
     */
    @Nonnull
    public Date getDate() {
        return date;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Runs after the class test, so BrokerRequest's fields must match as well as this class's
        // own.
        if (!super.equals(o)) {
            return false;
        }
        final ProductLookupRequest that = (ProductLookupRequest) o;
        return Objects.equals(originStationId, that.originStationId)
                && Objects.equals(destinationStationId, that.destinationStationId)
                && Objects.equals(productIds, that.productIds)
                && Objects.equals(date, that.date);
    }

    @Override
    public int hashCode() {
        // Folds in super.hashCode so the hash stays consistent with equals, which also defers to
        // BrokerRequest.
        return Objects.hash(super.hashCode(), originStationId, destinationStationId, productIds, date);
    }

    /**
     * Makes a new request for each call, since a request's header is set when it is sent.
     */
    public static class Factory {

        @Nonnull
        public ProductLookupRequest create(
                @Nullable final Integer originStationId,
                @Nullable final Integer destinationStationId,
                @Nullable final List<String> productIds,
                @Nonnull final Date date) {
            // Arguments pass through unchanged and unchecked, so a call that gives both stations
            // and product IDs is not rejected here.
            return new ProductLookupRequest(originStationId, destinationStationId, productIds, date);
        }
    }
}
