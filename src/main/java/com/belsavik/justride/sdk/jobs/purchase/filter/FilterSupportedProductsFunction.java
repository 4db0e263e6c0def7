/*
 * Filters a product list down to the products whose every required feature appears in a feature
 * list fixed at construction, keeping their order.
 */
package com.belsavik.justride.sdk.jobs.purchase.filter;

import com.belsavik.justride.sdk.internal.models.purchase.ProductInternal;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Keeps the products whose required features are all among the features this SDK supports, in
 * their order, so that nothing is sold whose ticket this device could not hold.
 */
public class FilterSupportedProductsFunction {

    @Nonnull
    private final List<String> supportedFeatures;

    public FilterSupportedProductsFunction(@Nonnull final List<String> supportedFeatures) {
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // change what apply keeps.
        this.supportedFeatures = supportedFeatures;
    }

    /**
     * A product that requires no features is always kept.
     */
    @Nonnull
    public List<ProductInternal> apply(@Nonnull final List<ProductInternal> products) {
        final List<ProductInternal> supportedProducts = new ArrayList<>();
        for (final ProductInternal product : products) {
            // containsAll ignores repeats, so a product requiring A twice passes when A is
            // supported; with A and B supported, a product requiring A and C is dropped.
            if (supportedFeatures.containsAll(product.getRequiredFeatures())) {
                supportedProducts.add(product);
            }
        }
        return supportedProducts;
    }
}
