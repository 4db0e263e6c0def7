/*
 * Reads and writes the pots wrapper, which holds one primary pot under a single key. The nested
 * pot is read and written by class through getJSONObject and putJSONObject. The balance converter
 * asks for StoredValuePots when it reads its pots field, which is the type this converter is built
 * for.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.storedvalue.Pot;
import com.belsavik.justride.sdk.internal.models.storedvalue.StoredValuePots;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps StoredValuePots to JSON: {"primary": {...}}. The primary pot is required.
 */
public class StoredValuePotsConverter extends BaseConverter<StoredValuePots> {

    private static final String KEY_PRIMARY = "primary";

    StoredValuePotsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, StoredValuePots.class);
    }

    @Nonnull
    @Override
    protected StoredValuePots convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // A null from getJSONObject means primary is missing. It is raised as a JSONException, so
        // a StoredValuePots is never built without a primary pot.
        final Pot primary = getJSONObject(jsonObject, KEY_PRIMARY, Pot.class);
        if (primary == null) {
            throw new JSONException("No value for " + KEY_PRIMARY + ".");
        }
        return new StoredValuePots(primary);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValuePots pots)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Only primary is written, matching the single key the reader looks at. Any other keys in
        // the input are not kept on read.
        putJSONObject(jsonObject, KEY_PRIMARY, pots.getPrimary());
        return jsonObject;
    }
}
