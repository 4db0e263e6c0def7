/*
 * Maps the metadata kept about the downloaded ticket faces: the server's lastModified string and
 * the time of the last check, stored as a number.
 */
package com.belsavik.justride.sdk.converters.brand_data;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.brand_data.TicketFaceMetadata;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps TicketFaceMetadata; a missing lastChecked reads as 0, so the next update asks the server at
 * once.
 */
public class TicketFaceMetadataConverter extends BaseConverter<TicketFaceMetadata> {

    private static final String KEY_LAST_MODIFIED = "lastModified";
    private static final String KEY_LAST_CHECKED = "lastChecked";

    TicketFaceMetadataConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TicketFaceMetadata.class);
    }

    @Nonnull
    @Override
    protected TicketFaceMetadata convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // For {"lastModified": "x"}, isNull is true, so lastChecked becomes 0 instead of getLong
        // throwing. A value that is present but not numeric still throws.
        final long lastChecked = jsonObject.isNull(KEY_LAST_CHECKED) ? 0 : jsonObject.getLong(KEY_LAST_CHECKED);
        return new TicketFaceMetadata(getString(jsonObject, KEY_LAST_MODIFIED), lastChecked);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketFaceMetadata metadata)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_LAST_MODIFIED, metadata.getLastModified());
        // lastChecked is always written, so a file written by this converter never falls back to
        // the 0 default on the next read.
        jsonObject.put(KEY_LAST_CHECKED, metadata.getLastChecked());
        return jsonObject;
    }
}
