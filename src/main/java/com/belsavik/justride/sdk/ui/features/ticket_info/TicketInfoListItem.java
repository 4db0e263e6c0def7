/*
 * An immutable row for the ticket info list, made through its Builder. Each setter stores one part
 * and returns the builder for chaining, and build copies all six parts into a new item. Any part
 * may be null, since the builder starts with nulls and every setter accepts one.
 */
package com.belsavik.justride.sdk.ui.features.ticket_info;

import android.graphics.Typeface;

import javax.annotation.Nullable;

/**
 * One row of the ticket info list: a header, a value and a sub value, each with its own font. A
 * null font keeps the row layout's font.
 */
class TicketInfoListItem {

    @Nullable
    private final String header;
    @Nullable
    private final Typeface headerFont;
    @Nullable
    private final String value;
    @Nullable
    private final Typeface valueFont;
    @Nullable
    private final String subValue;
    @Nullable
    private final Typeface subValueFont;

    /**
     * Copies the builder's fields, so changing the builder after build does not alter this item.
     */
    private TicketInfoListItem(final Builder builder) {
        this.header = builder.header;
        this.headerFont = builder.headerFont;
        this.value = builder.value;
        this.valueFont = builder.valueFont;
        this.subValue = builder.subValue;
        this.subValueFont = builder.subValueFont;
    }

    @Nullable
    String getHeader() {
        return header;
    }

    @Nullable
    Typeface getHeaderFont() {
        return headerFont;
    }

    @Nullable
    String getValue() {
        return value;
    }

    @Nullable
    Typeface getValueFont() {
        return valueFont;
    }

    @Nullable
    String getSubValue() {
        return subValue;
    }

    @Nullable
    Typeface getSubValueFont() {
        return subValueFont;
    }

    /**
     * Any part not set stays null.
     */
    static class Builder {

        /**
         * Fields start as null, so any header, value or sub value left unset, and any font left
         * unset, reads back as null from the item.
         */
        private String header;
        private Typeface headerFont;
        private String value;
        private Typeface valueFont;
        private String subValue;
        private Typeface subValueFont;

        Builder setHeader(@Nullable final String header) {
            this.header = header;
            return this;
        }

        Builder setHeaderFont(@Nullable final Typeface headerFont) {
            this.headerFont = headerFont;
            return this;
        }

        Builder setValue(@Nullable final String value) {
            this.value = value;
            return this;
        }

        Builder setValueFont(@Nullable final Typeface valueFont) {
            this.valueFont = valueFont;
            return this;
        }

        Builder setSubValue(@Nullable final String subValue) {
            this.subValue = subValue;
            return this;
        }

        Builder setSubValueFont(@Nullable final Typeface subValueFont) {
            this.subValueFont = subValueFont;
            return this;
        }

        /**
         * Each call makes a new item from the current fields. One builder can make several items,
         * and later setter calls affect only items built afterwards.
         */
        TicketInfoListItem build() {
            return new TicketInfoListItem(this);
        }
    }
}
