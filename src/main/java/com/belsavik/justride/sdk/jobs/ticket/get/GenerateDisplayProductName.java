/*
 * Static helper with a private constructor, so it is never instantiated; its one method treats
 * null and empty strings alike when it joins the fare type and the product name.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Makes the name a ticket is shown under from its fare type and product name.
 */
public final class GenerateDisplayProductName {

    private GenerateDisplayProductName() {
    }

    /**
     * Joins the two with a space, for example "Adult" and "Day Return" give "Adult Day Return". A
     * missing or empty part is left out, so both missing give the empty string.
     */
    @Nonnull
    public static String generateDisplayProductName(
            @Nullable final String fareType,
            @Nullable final String productName
    ) {
        // A part made only of spaces is not empty, so it is kept and joined like any other text.
        final boolean hasFareType = fareType != null && !fareType.isEmpty();
        final boolean hasProductName = productName != null && !productName.isEmpty();
        if (hasFareType && hasProductName) {
            return fareType + " " + productName;
        }
        if (hasFareType) {
            return fareType;
        }
        if (hasProductName) {
            return productName;
        }
        return "";
    }
}
