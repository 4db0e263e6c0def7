/*
 * Holds a brand's ticket display settings: face heights, colours, a validation date-time pattern,
 * how long the recent-activation indicator lasts, secondary barcode names and a layout preset.
 * Instances are made only through the nested Builder, which takes colours as strings, turns them
 * into ints and puts in defaults for anything missing or unreadable. Once built, the object offers
 * only getters. Secondary barcode names are looked up per product, falling back to a "default"
 * entry and then to a fixed label.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.helpers.ColourTransformer;
import com.belsavik.justride.sdk.helpers.ColourTransformerException;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The private constructor means callers must go through builder(). Because the class has no
 * setters, a built instance can change only through the maps it returns.
 */
public class UniversalTicketBrandConfiguration {

    /**
     * These defaults are used by Builder when a value is never set or, for the two background
     * colours, when the given string cannot be converted.
     */
    public static String DEFAULT_VISUAL_VALIDATION_DATE_TIME_FORMAT = "HH:mm:ss dd/MM/yyyy";
    public static int DEFAULT_PRODUCT_NAME_BACKGROUND_COLOUR = -1776412;
    public static int DEFAULT_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR = -4321521;
    public static long DEFAULT_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS = 60;

    /**
     * The "default" key is the entry that build() guarantees is present in ticketFaceHeights, with
     * height 300 if the caller gave none.
     */
    public static String DEFAULT_TICKET_FACE_HEIGHT_KEY = "default";
    public static int DEFAULT_TICKET_FACE_HEIGHT_VALUE = 300;
    public static int DEFAULT_TICKET_FACE_ERROR_HEIGHT_VALUE = 100;
    public static String DEFAULT_LAYOUT_PRESET_VALUE = "BARCODE_FIRST";

    /**
     * Heights are keyed by string, and after build() this map always contains
     * DEFAULT_TICKET_FACE_HEIGHT_KEY.
     */
    @Nonnull
    private Map<String, Integer> ticketFaceHeights;
    private int productNameBackgroundColour;
    private int recentActivationIndicatorBackgroundColour;
    @Nonnull
    private String visualValidationDateTimeFormat;
    private long recentActivationIndicatorDurationInSeconds;
    /**
     * Null means no colour was set or the last string given could not be converted. Unlike the
     * other colours, it has no default.
     */
    @Nullable
    private Integer selectedForValidationColour;
    /**
     * Keys are product ids plus an optional "default" entry. The map is empty rather than null
     * when none were set.
     */
    @Nonnull
    private Map<String, String> secondaryBarcodeNames;
    @Nonnull
    private String defaultLayoutPreset;

    private UniversalTicketBrandConfiguration(
            @Nonnull Map<String, Integer> ticketFaceHeights,
            @Nonnull String visualValidationDateTimeFormat,
            int productNameBackgroundColour,
            int recentActivationIndicatorBackgroundColour,
            long recentActivationIndicatorDurationInSeconds,
            @Nullable Integer selectedForValidationColour,
            @Nonnull Map<String, String> secondaryBarcodeNames,
            @Nonnull String defaultLayoutPreset
    ) {
        this.ticketFaceHeights = ticketFaceHeights;
        this.visualValidationDateTimeFormat = visualValidationDateTimeFormat;
        this.productNameBackgroundColour = productNameBackgroundColour;
        this.recentActivationIndicatorBackgroundColour = recentActivationIndicatorBackgroundColour;
        this.recentActivationIndicatorDurationInSeconds = recentActivationIndicatorDurationInSeconds;
        this.selectedForValidationColour = selectedForValidationColour;
        this.secondaryBarcodeNames = secondaryBarcodeNames;
        this.defaultLayoutPreset = defaultLayoutPreset;
    }

    @Nonnull
    public Map<String, Integer> getTicketFaceHeights() {
        return ticketFaceHeights;
    }

    public int getProductNameBackgroundColour() {
        return productNameBackgroundColour;
    }

    public int getRecentActivationIndicatorBackgroundColour() {
        return recentActivationIndicatorBackgroundColour;
    }

    @Nonnull
    public String getVisualValidationDateTimeFormat() {
        return visualValidationDateTimeFormat;
    }

    public long getRecentActivationIndicatorDurationInSeconds() {
        return recentActivationIndicatorDurationInSeconds;
    }

    @Nullable
    public Integer getSelectedForValidationColour() {
        return selectedForValidationColour;
    }

    @Nonnull
    public Map<String, String> getSecondaryBarcodeNames() {
        return secondaryBarcodeNames;
    }

    /**
     * The fallback used when a product has no entry of its own. If the map has no "default" key,
     * the literal "Secondary" is returned.
     */
    @Nonnull
    public String getDefaultSecondaryBarcodeName() {
        String secondaryBarcodeName = secondaryBarcodeNames.get("default");
        return secondaryBarcodeName != null ? secondaryBarcodeName : "Secondary";
    }

    /**
     * Looks up in two steps. For example, with {"default": "Rail"}, productId "P1" gives "Rail",
     * while an empty map gives "Secondary".
     */
    @Nonnull
    public String getSecondaryBarcodeName(@Nonnull String productId) {
        String secondaryBarcodeName = secondaryBarcodeNames.get(productId);
        return secondaryBarcodeName != null ? secondaryBarcodeName : getDefaultSecondaryBarcodeName();
    }


    @Nonnull
    public String getDefaultLayoutPreset() {
        return defaultLayoutPreset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UniversalTicketBrandConfiguration that = (UniversalTicketBrandConfiguration) o;
        // The two maps are compared by content through Map.equals, and the nullable colour is
        // compared with Objects.equals.
        return productNameBackgroundColour == that.productNameBackgroundColour &&
                recentActivationIndicatorBackgroundColour == that.recentActivationIndicatorBackgroundColour &&
                recentActivationIndicatorDurationInSeconds == that.recentActivationIndicatorDurationInSeconds &&
                ticketFaceHeights.equals(that.ticketFaceHeights) &&
                visualValidationDateTimeFormat.equals(that.visualValidationDateTimeFormat) &&
                Objects.equals(selectedForValidationColour, that.selectedForValidationColour) &&
                secondaryBarcodeNames.equals(that.secondaryBarcodeNames) &&
                Objects.equals(defaultLayoutPreset, that.defaultLayoutPreset);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ticketFaceHeights, visualValidationDateTimeFormat, productNameBackgroundColour,
                recentActivationIndicatorBackgroundColour, recentActivationIndicatorDurationInSeconds,
                selectedForValidationColour, secondaryBarcodeNames, defaultLayoutPreset);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        @Nullable
        private Map<String, Integer> ticketFaceHeights;
        /**
         * The colour and duration fields start at the class defaults, so build() leaves them
         * unchanged if they are never set. Fields that start as null are filled in during build().
         */
        private int productNameBackgroundColour = DEFAULT_PRODUCT_NAME_BACKGROUND_COLOUR;
        private int recentActivationIndicatorBackgroundColour =
                DEFAULT_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR;
        @Nullable
        private String visualValidationDateTimeFormat;
        private long recentActivationIndicatorDurationInSeconds =
                DEFAULT_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS;
        @Nullable
        private Integer selectedForValidationColour;
        @Nullable
        private Map<String, String> secondaryBarcodeNames;
        @Nullable
        private String defaultLayoutPreset;

        public Builder setTicketFaceHeights(@Nonnull Map<String, Integer> ticketFaceHeights) {
            this.ticketFaceHeights = ticketFaceHeights;
            return this;
        }

        /**
         * If ColourTransformer throws, the field goes back to the default rather than keeping an
         * earlier value, so the last call decides the result.
         */
        public Builder setProductNameBackgroundColour(String productNameBackgroundColour) {
            try {
                this.productNameBackgroundColour = ColourTransformer.transformToInt(productNameBackgroundColour);
            } catch (ColourTransformerException e) {
                this.productNameBackgroundColour = DEFAULT_PRODUCT_NAME_BACKGROUND_COLOUR;
            }
            return this;
        }

        public Builder setRecentActivationIndicatorBackgroundColour(String recentActivationIndicatorBackgroundColour) {
            try {
                this.recentActivationIndicatorBackgroundColour = ColourTransformer
                        .transformToInt(recentActivationIndicatorBackgroundColour);
            } catch (ColourTransformerException e) {
                this.recentActivationIndicatorBackgroundColour = DEFAULT_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR;
            }
            return this;
        }

        public Builder setVisualValidationDateTimeFormat(@Nonnull String visualValidationDateTimeFormat) {
            this.visualValidationDateTimeFormat = visualValidationDateTimeFormat;
            return this;
        }

        public Builder setRecentActivationIndicatorDurationInSeconds(
                long recentActivationIndicatorDurationInSeconds
        ) {
            this.recentActivationIndicatorDurationInSeconds = recentActivationIndicatorDurationInSeconds;
            return this;
        }

        /**
         * On a conversion failure this sets null instead of a default, so any earlier valid colour
         * is dropped.
         */
        public Builder setSelectedForValidationColour(@Nonnull String selectedForValidationColour) {
            try {
                this.selectedForValidationColour = ColourTransformer.transformToInt(selectedForValidationColour);
            } catch (ColourTransformerException e) {
                this.selectedForValidationColour = null;
            }
            return this;
        }

        public Builder setSecondaryBarcodeNames(@Nonnull Map<String, String> secondaryBarcodeNames) {
            this.secondaryBarcodeNames = secondaryBarcodeNames;
            return this;
        }

        /**
         * Null is allowed here, and build() replaces it with DEFAULT_LAYOUT_PRESET_VALUE.
         */
        public Builder setDefaultLayoutPreset(@Nullable String defaultLayoutPreset) {
            this.defaultLayoutPreset = defaultLayoutPreset;
            return this;
        }

        /**
         * Fills in defaults for the unset fields, then passes everything to the private
         * constructor. Calling it again returns a new instance that shares the same maps.
         */
        public UniversalTicketBrandConfiguration build() {
            if (ticketFaceHeights == null) {
                // Collections.singletonMap gives a one-entry map that cannot be changed.
                ticketFaceHeights = Collections
                        .singletonMap(DEFAULT_TICKET_FACE_HEIGHT_KEY, DEFAULT_TICKET_FACE_HEIGHT_VALUE);
            } else if (!ticketFaceHeights.containsKey(DEFAULT_TICKET_FACE_HEIGHT_KEY)) {
                // The entry goes into the very map passed to setTicketFaceHeights, so the caller's
                // map gains a "default" → 300 entry too, and that map must support put.
                ticketFaceHeights.put(DEFAULT_TICKET_FACE_HEIGHT_KEY, DEFAULT_TICKET_FACE_HEIGHT_VALUE);
            }

            if (defaultLayoutPreset == null) {
                defaultLayoutPreset = DEFAULT_LAYOUT_PRESET_VALUE;
            }

            // A null date-time format becomes DEFAULT_VISUAL_VALIDATION_DATE_TIME_FORMAT, and null
            // barcode names become an empty map that cannot be changed.
            return new UniversalTicketBrandConfiguration(
                    ticketFaceHeights,
                    (visualValidationDateTimeFormat == null)
                            ? DEFAULT_VISUAL_VALIDATION_DATE_TIME_FORMAT : visualValidationDateTimeFormat,
                    productNameBackgroundColour,
                    recentActivationIndicatorBackgroundColour,
                    recentActivationIndicatorDurationInSeconds,
                    selectedForValidationColour,
                    secondaryBarcodeNames != null ? secondaryBarcodeNames : Collections.emptyMap(),
                    defaultLayoutPreset
            );
        }
    }

}
