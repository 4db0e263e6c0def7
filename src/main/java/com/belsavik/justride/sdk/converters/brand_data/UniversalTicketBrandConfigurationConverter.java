/*
 * Maps the brand configuration read from the ticket faces zip. Reading starts from the model's
 * builder and overrides only the keys that are present, so each absent key keeps the builder's
 * value, while writing puts out every model value. Colours travel in two forms: they are read as
 * strings and handed to the builder, but written from the model's numeric colours through
 * toColourString. The maps of heights and barcode names are copied entry by entry on reading and
 * wrapped whole on writing.
 */
package com.belsavik.justride.sdk.converters.brand_data;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the brand_configuration.json of the ticket faces zip to UniversalTicketBrandConfiguration;
 * a key left out takes the builder's default, and colours are written back as "#AARRGGBB".
 */
public class UniversalTicketBrandConfigurationConverter extends BaseConverter<UniversalTicketBrandConfiguration> {

    private static final String KEY_TICKET_FACE_HEIGHTS = "ticketFaceHeights";
    private static final String KEY_PRODUCT_NAME_BACKGROUND_COLOUR = "productNameBackgroundColour";
    private static final String KEY_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR =
            "recentActivationIndicatorBackgroundColour";
    private static final String KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT = "visualValidationDateTimeFormat";
    private static final String KEY_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS =
            "recentActivationIndicatorDurationInSeconds";
    private static final String KEY_SELECTED_FOR_VALIDATION_COLOUR = "selectedForValidationColour";
    private static final String KEY_SECONDARY_BARCODE_NAMES = "secondaryBarcodeNames";
    private static final String KEY_DEFAULT_LAYOUT_PRESET = "defaultLayoutPreset";

    UniversalTicketBrandConfigurationConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, UniversalTicketBrandConfiguration.class);
    }

    @Nonnull
    @Override
    protected UniversalTicketBrandConfiguration convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        final UniversalTicketBrandConfiguration.Builder builder = UniversalTicketBrandConfiguration.builder();
        // The heights object is copied key by key into a HashMap, so any key order in the file is
        // not kept. A height that is not an integer makes getInt throw, which fails the whole
        // read.
        if (!jsonObject.isNull(KEY_TICKET_FACE_HEIGHTS)) {
            final JSONObject heightsObject = jsonObject.getJSONObject(KEY_TICKET_FACE_HEIGHTS);
            final Map<String, Integer> ticketFaceHeights = new HashMap<>();
            final Iterator<String> keys = heightsObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                ticketFaceHeights.put(key, heightsObject.getInt(key));
            }
            builder.setTicketFaceHeights(ticketFaceHeights);
        }
        // Each colour string is handed to the builder exactly as read. A null result skips the
        // setter, which keeps the builder's colour.
        final String productNameBackgroundColour = getString(jsonObject, KEY_PRODUCT_NAME_BACKGROUND_COLOUR);
        if (productNameBackgroundColour != null) {
            builder.setProductNameBackgroundColour(productNameBackgroundColour);
        }
        final String indicatorBackgroundColour =
                getString(jsonObject, KEY_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR);
        if (indicatorBackgroundColour != null) {
            builder.setRecentActivationIndicatorBackgroundColour(indicatorBackgroundColour);
        }
        final String dateTimeFormat = getString(jsonObject, KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT);
        if (dateTimeFormat != null) {
            builder.setVisualValidationDateTimeFormat(dateTimeFormat);
        }
        // The duration is read as a long only when present. For example,
        // {"recentActivationIndicatorDurationInSeconds": 5} sets 5, while an absent or null key
        // keeps the builder's duration.
        if (!jsonObject.isNull(KEY_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS)) {
            builder.setRecentActivationIndicatorDurationInSeconds(
                    jsonObject.getLong(KEY_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS));
        }
        final String selectedForValidationColour = getString(jsonObject, KEY_SELECTED_FOR_VALIDATION_COLOUR);
        if (selectedForValidationColour != null) {
            builder.setSelectedForValidationColour(selectedForValidationColour);
        }
        // Secondary barcode names are copied the same way as the heights, using getString on each
        // value. The whole map then goes to the builder in one call.
        if (!jsonObject.isNull(KEY_SECONDARY_BARCODE_NAMES)) {
            final JSONObject namesObject = jsonObject.getJSONObject(KEY_SECONDARY_BARCODE_NAMES);
            final Map<String, String> secondaryBarcodeNames = new HashMap<>();
            final Iterator<String> keys = namesObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                secondaryBarcodeNames.put(key, namesObject.getString(key));
            }
            builder.setSecondaryBarcodeNames(secondaryBarcodeNames);
        }
        // Unlike the other fields, the preset setter is called without a presence check, so
        // whatever getString returns for an absent key reaches the builder.
        builder.setDefaultLayoutPreset(getString(jsonObject, KEY_DEFAULT_LAYOUT_PRESET));
        return builder.build();
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final UniversalTicketBrandConfiguration configuration)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Heights and barcode names are written as JSON objects built from the model's maps. This
        // is the same shape the key-by-key copies in the read expect.
        jsonObject.put(KEY_TICKET_FACE_HEIGHTS, new JSONObject(configuration.getTicketFaceHeights()));
        // Both background colours are passed as ints to toColourString. For example, a colour of
        // 0xFF336699 is written as "#FF336699".
        jsonObject.put(KEY_PRODUCT_NAME_BACKGROUND_COLOUR,
                toColourString(configuration.getProductNameBackgroundColour()));
        jsonObject.put(KEY_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR,
                toColourString(configuration.getRecentActivationIndicatorBackgroundColour()));
        // org.json's put removes the key when the value is null, so a null date-time format is
        // left out of the output.
        jsonObject.put(KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT, configuration.getVisualValidationDateTimeFormat());
        jsonObject.put(KEY_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS,
                configuration.getRecentActivationIndicatorDurationInSeconds());
        // This colour is nullable in the model, so it is written only when set. When it is left
        // out, the read keeps the builder's colour.
        final Integer selectedForValidationColour = configuration.getSelectedForValidationColour();
        if (selectedForValidationColour != null) {
            jsonObject.put(KEY_SELECTED_FOR_VALIDATION_COLOUR, toColourString(selectedForValidationColour));
        }
        jsonObject.put(KEY_SECONDARY_BARCODE_NAMES, new JSONObject(configuration.getSecondaryBarcodeNames()));
        putString(jsonObject, KEY_DEFAULT_LAYOUT_PRESET, configuration.getDefaultLayoutPreset());
        return jsonObject;
    }

    @Nonnull
    private static String toColourString(final int colour) {
        return String.format(Locale.US, "#%08X", colour);
    }
}
