/*
 * Reads and writes one product entry of a product lookup as a ProductInternal. Reading insists on
 * productId, name and price, throwing JSONException if any is null. Description, sub-brand and
 * both station ids stay optional, and requiredFeatures falls back to an empty list. The price
 * object is built from its JSON by the Price type's own conversion, and writing mirrors reading
 * key for key.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;
import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.ProductInternal;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a product of the product lookup; absent required features read as none.
 */
public class ProductInternalConverter extends BaseConverter<ProductInternal> {

    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PRICE = "price";
    private static final String KEY_SUB_BRAND_ID = "subBrandId";
    private static final String KEY_ORIGIN_STATION_ID = "originStationId";
    private static final String KEY_DESTINATION_STATION_ID = "destinationStationId";
    private static final String KEY_REQUIRED_FEATURES = "requiredFeatures";

    ProductInternalConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ProductInternal.class);
    }

    @Nonnull
    @Override
    protected ProductInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Arguments are evaluated left to right, so the first missing required key, in the order
        // productId, name, price, is the one named in the exception. For example, an entry holding
        // only a price fails with "No value for productId." before the price is ever looked at.
        return new ProductInternal(
                required(getString(jsonObject, KEY_PRODUCT_ID), KEY_PRODUCT_ID),
                required(getString(jsonObject, KEY_NAME), KEY_NAME),
                getString(jsonObject, KEY_DESCRIPTION),
                required(getJSONObject(jsonObject, KEY_PRICE, Price.class), KEY_PRICE),
                getString(jsonObject, KEY_SUB_BRAND_ID),
                getInteger(jsonObject, KEY_ORIGIN_STATION_ID),
                getInteger(jsonObject, KEY_DESTINATION_STATION_ID),
                orEmpty(getJSONArray(jsonObject, KEY_REQUIRED_FEATURES, String.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ProductInternal model) throws JSONException {
        // Writing applies no required checks. Whatever the model holds, including null optional
        // fields, goes to the put helpers in the same key order as reading.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PRODUCT_ID, model.getProductId());
        putString(jsonObject, KEY_NAME, model.getName());
        putString(jsonObject, KEY_DESCRIPTION, model.getDescription());
        putJSONObject(jsonObject, KEY_PRICE, model.getPrice());
        putString(jsonObject, KEY_SUB_BRAND_ID, model.getSubBrandId());
        putInteger(jsonObject, KEY_ORIGIN_STATION_ID, model.getOriginStationId());
        putInteger(jsonObject, KEY_DESTINATION_STATION_ID, model.getDestinationStationId());
        putJSONArray(jsonObject, KEY_REQUIRED_FEATURES, model.getRequiredFeatures());
        return jsonObject;
    }
}
