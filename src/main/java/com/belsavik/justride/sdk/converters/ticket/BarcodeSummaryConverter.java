/*
 * Reads and writes a barcode summary with the ticket base helpers, one key per field.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.ticket.BarcodeSummary;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps BarcodeSummary to JSON: its name, symbology and whether it is dynamic.
 */
public class BarcodeSummaryConverter extends TicketBaseConverter<BarcodeSummary> {

    private static final String KEY_NAME = "name";
    private static final String KEY_SYMBOLOGY = "symbology";
    private static final String KEY_DYNAMIC = "dynamic";

    BarcodeSummaryConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, BarcodeSummary.class);
    }

    @Nonnull
    @Override
    protected BarcodeSummary convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Only symbology is checked, through required with its key name. name and dynamic are
        // passed on as the helpers return them, so either may be missing from the input.
        return new BarcodeSummary(
                getString(jsonObject, KEY_NAME),
                required(getString(jsonObject, KEY_SYMBOLOGY), KEY_SYMBOLOGY),
                getBoolean(jsonObject, KEY_DYNAMIC));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final BarcodeSummary barcodeSummary)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // All three fields are written through the put helper of their type, under the same keys
        // the reader uses.
        putString(jsonObject, KEY_NAME, barcodeSummary.getName());
        putString(jsonObject, KEY_SYMBOLOGY, barcodeSummary.getSymbology());
        putBoolean(jsonObject, KEY_DYNAMIC, barcodeSummary.isDynamic());
        return jsonObject;
    }
}
