/*
 * Collects the nine refund converters into a fresh list for a caller to register, building every
 * one around a single shared JsonConverter. The converter constructors are package-private, so
 * this class, in the same package, is how code elsewhere obtains them.
 */
package com.belsavik.justride.sdk.converters.refund;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters of the broker's refund preview, refund and receipt requests and answers.
 */
public class RefundConvertersProvider {

    /**
     * Set once in the constructor and handed to every converter built, so all of them share this
     * one instance.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    public RefundConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // Each call builds new converter instances as well as a new list, and nothing in this
        // method depends on the order in which they are added.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new RefundAdjustmentConverter(jsonConverter));
        converters.add(new RefundTicketConverter(jsonConverter));
        converters.add(new RefundGroupConverter(jsonConverter));
        converters.add(new RefundDetailsConverter(jsonConverter));
        converters.add(new RefundPreviewRequestConverter(jsonConverter));
        converters.add(new RefundPreviewResponseConverter(jsonConverter));
        converters.add(new RefundRequestConverter(jsonConverter));
        converters.add(new RefundResponseConverter(jsonConverter));
        converters.add(new ResendReceiptRequestConverter(jsonConverter));
        return converters;
    }
}
