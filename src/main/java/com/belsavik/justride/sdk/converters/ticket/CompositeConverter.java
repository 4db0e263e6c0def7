/*
 * Converts the internal Composite model between JSON and object form through the ticket base
 * helpers. No field is required: reading applies no checks or defaults, and writing emits each
 * field through the put helper of its type.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.Composite;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a ticket's Composite product to JSON.
 */
public class CompositeConverter extends TicketBaseConverter<Composite> {

    private static final String KEY_NAME = "name";
    private static final String KEY_FARE_TYPE = "fareType";
    private static final String KEY_SIZE = "size";
    private static final String KEY_STRAPLINE = "strapline";

    CompositeConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Composite.class);
    }

    @Nonnull
    @Override
    protected Composite convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // With no checks, an empty JSON object still builds a Composite, with each field set to
        // what the helpers return for a missing key.
        return new Composite(
                getString(jsonObject, KEY_NAME),
                getString(jsonObject, KEY_FARE_TYPE),
                getInteger(jsonObject, KEY_SIZE),
                getString(jsonObject, KEY_STRAPLINE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Composite composite)
            throws JSONException {
        // The keys match those read above. CompositeProductDetailsConverter writes similar fields
        // under productName and ticketStrapline instead of name and strapline.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_NAME, composite.getName());
        putString(jsonObject, KEY_FARE_TYPE, composite.getFareType());
        putInteger(jsonObject, KEY_SIZE, composite.getSize());
        putString(jsonObject, KEY_STRAPLINE, composite.getStrapline());
        return jsonObject;
    }
}
