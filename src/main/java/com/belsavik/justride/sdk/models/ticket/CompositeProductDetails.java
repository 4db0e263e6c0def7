/*
 * Holds optional details of a composite product, all nullable, and is built only through the
 * nested Builder because the constructor is private. The Builder collects values through chained
 * setters that each return the same builder, and build passes them all to the constructor in one
 * step. equals and hashCode then treat two details as equal when all four fields match, nulls
 * included.
 */
package com.belsavik.justride.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The composite product a ticket was sold as part of, such as a carnet of ten tickets.
 */
public class CompositeProductDetails {

    @Nullable
    private final String productName;
    @Nullable
    private final String fareType;
    @Nullable
    private final Integer size;
    @Nullable
    private final String ticketStrapline;

    /**
     * Private so instances come only from Builder.build; the nested class is allowed to call it.
     */
    private CompositeProductDetails(
            @Nullable final String productName,
            @Nullable final String fareType,
            @Nullable final Integer size,
            @Nullable final String ticketStrapline
    ) {
        this.productName = productName;
        this.fareType = fareType;
        this.size = size;
        this.ticketStrapline = ticketStrapline;
    }

    @Nonnull
    public static Builder builder() {
        // Returns a fresh Builder on each call, so builders are never shared between callers.
        return new Builder();
    }

    @Nullable
    public String getProductName() {
        return productName;
    }

    @Nullable
    public String getFareType() {
        return fareType;
    }

    /**
     * The number of tickets in the composite product.
     */
    @Nullable
    public Integer getSize() {
        return size;
    }

    @Nullable
    public String getTicketStrapline() {
        return ticketStrapline;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CompositeProductDetails that = (CompositeProductDetails) o;
        // Every field may be null, so all four use Objects.equals; two details with nothing set
        // are equal.
        return Objects.equals(productName, that.productName)
                && Objects.equals(fareType, that.fareType)
                && Objects.equals(size, that.size)
                && Objects.equals(ticketStrapline, that.ticketStrapline);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productName, fareType, size, ticketStrapline);
    }

    /**
     * Builds CompositeProductDetails; a value that is not set stays null.
     */
    public static class Builder {

        /**
         * Builder state is mutable and not synchronized, so one builder belongs to one thread
         * until build.
         */
        @Nullable
        private String productName;
        @Nullable
        private String fareType;
        @Nullable
        private Integer size;
        @Nullable
        private String ticketStrapline;

        @Nonnull
        public Builder productName(@Nullable final String productName) {
            // Setting a value again replaces the earlier one, and passing null clears it.
            this.productName = productName;
            return this;
        }

        @Nonnull
        public Builder fareType(@Nullable final String fareType) {
            this.fareType = fareType;
            return this;
        }

        @Nonnull
        public Builder size(@Nullable final Integer size) {
            this.size = size;
            return this;
        }

        @Nonnull
        public Builder ticketStrapline(@Nullable final String ticketStrapline) {
            this.ticketStrapline = ticketStrapline;
            return this;
        }

        /**
         * Reads the builder's current values, so build may be called again after more setter calls
         * to get a second, different instance; earlier instances keep their values because their
         * fields are final.
         */
        @Nonnull
        public CompositeProductDetails build() {
            return new CompositeProductDetails(productName, fareType, size, ticketStrapline);
        }
    }
}
