/*
 * Maps placeholder names to one ticket's text values and substitutes them into a template by plain
 * string replacement. The Factory reads the ticket summary once per renderer, and render can then
 * be called on any number of templates.
 */
package com.belsavik.justride.sdk.ui.features.ticket;

import com.belsavik.justride.sdk.helpers.PriceFormatter;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fills the app's configured text for one ticket: {ticketId}, {productName}, {fareType} and
 * {price} become the ticket's values, empty when it lacks one; other text in braces stays.
 */
public class ConfigurableContentRenderer {

    /**
     * Keys are names without braces. The LinkedHashMap keeps insertion order, which is also the
     * order in which render replaces them.
     */
    @Nonnull
    private final Map<String, String> values;

    private ConfigurableContentRenderer(@Nonnull final Map<String, String> values) {
        this.values = values;
    }

    @Nonnull
    public String render(@Nonnull final String template) {
        String content = template;
        for (final Map.Entry<String, String> value : values.entrySet()) {
            content = content.replace("{" + value.getKey() + "}", value.getValue());
        }
        return content;
    }

    /**
     * Makes a renderer for each ticket shown.
     */
    public static class Factory {

        @Nonnull
        private final PriceFormatter priceFormatter;

        public Factory(@Nonnull final PriceFormatter priceFormatter) {
            this.priceFormatter = priceFormatter;
        }

        @Nonnull
        public ConfigurableContentRenderer create(@Nonnull final TicketSummary ticketSummary) {
            // Entries are inserted in a fixed order: ticketId, productName, fareType, price.
            final Map<String, String> values = new LinkedHashMap<>();
            values.put("ticketId", orEmpty(ticketSummary.getTicketId()));
            values.put("productName", orEmpty(ticketSummary.getProductName()));
            values.put("fareType", orEmpty(ticketSummary.getFareType()));
            // The price is formatted only when present, so the formatter is never called with
            // null.
            values.put("price", ticketSummary.getPrice() == null
                    ? "" : priceFormatter.format(ticketSummary.getPrice()));
            return new ConfigurableContentRenderer(values);
        }

        @Nonnull
        private static String orEmpty(@Nullable final String value) {
            return value == null ? "" : value;
        }
    }
}
