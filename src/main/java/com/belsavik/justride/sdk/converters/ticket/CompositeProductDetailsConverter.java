/*
 * Converts the public CompositeProductDetails model between JSON and object form. Reading goes
 * through the model's builder, one setter per key. Writing reads the getters back into the same
 * four keys. Its productName and ticketStrapline keys differ from the name and strapline used by
 * CompositeConverter, so JSON written by one converter does not supply those two fields when read
 * by the other.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.ticket.CompositeProductDetails;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps CompositeProductDetails to JSON.
 */
public class CompositeProductDetailsConverter extends TicketBaseConverter<CompositeProductDetails> {

    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_FARE_TYPE = "fareType";
    private static final String KEY_SIZE = "size";
    private static final String KEY_TICKET_STRAPLINE = "ticketStrapline";

    CompositeProductDetailsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, CompositeProductDetails.class);
    }

    @Nonnull
    @Override
    protected CompositeProductDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Every key may be missing. The builder receives whatever each helper returns, and no
        // required check is made before build().
        return CompositeProductDetails.builder()
                .productName(getString(jsonObject, KEY_PRODUCT_NAME))
                .fareType(getString(jsonObject, KEY_FARE_TYPE))
                .size(getInteger(jsonObject, KEY_SIZE))
                .ticketStrapline(getString(jsonObject, KEY_TICKET_STRAPLINE))
                .build();
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(
            @Nonnull final CompositeProductDetails compositeProductDetails
    ) throws JSONException {
        // The output uses exactly the four keys the builder path reads, so it can be read back by
        // this converter.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PRODUCT_NAME, compositeProductDetails.getProductName());
        putString(jsonObject, KEY_FARE_TYPE, compositeProductDetails.getFareType());
        putInteger(jsonObject, KEY_SIZE, compositeProductDetails.getSize());
        putString(jsonObject, KEY_TICKET_STRAPLINE, compositeProductDetails.getTicketStrapline());
        return jsonObject;
    }
}
