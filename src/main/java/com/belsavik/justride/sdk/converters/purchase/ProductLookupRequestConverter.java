/*
 * Translates the body of a product lookup request between ProductLookupRequest and JSON, through
 * the two convertBody overloads inherited from BrokerRequestConverter. Only date is mandatory when
 * reading. The station ids and the product id list may all come back null.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the body of a product lookup broker request: {"originStationId", "destinationStationId",
 * "productIds", "date"}.
 */
public class ProductLookupRequestConverter extends BrokerRequestConverter<ProductLookupRequest> {

    private static final String KEY_ORIGIN_STATION_ID = "originStationId";
    private static final String KEY_DESTINATION_STATION_ID = "destinationStationId";
    private static final String KEY_PRODUCT_IDS = "productIds";
    private static final String KEY_DATE = "date";

    ProductLookupRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ProductLookupRequest.class);
    }

    @Override
    protected ProductLookupRequest convertBody(final JSONObject jsonObject) throws JSONException {
        // Unlike the list fields of the response converters, productIds is not wrapped in orEmpty,
        // so an absent list stays null in the model rather than empty. Date is the only key whose
        // absence throws, with the message "No value for date.".
        return new ProductLookupRequest(
                getInteger(jsonObject, KEY_ORIGIN_STATION_ID),
                getInteger(jsonObject, KEY_DESTINATION_STATION_ID),
                getJSONArray(jsonObject, KEY_PRODUCT_IDS, String.class),
                required(getDate(jsonObject, KEY_DATE), KEY_DATE));
    }

    @Override
    protected JSONObject convertBody(final ProductLookupRequest model) throws JSONException {
        // The date goes through putDate here and getDate on reading, so its wire form is whatever
        // those helpers produce and accept. Changing how one side handles it alone would break
        // round trips.
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_ORIGIN_STATION_ID, model.getOriginStationId());
        putInteger(jsonObject, KEY_DESTINATION_STATION_ID, model.getDestinationStationId());
        putJSONArray(jsonObject, KEY_PRODUCT_IDS, model.getProductIds());
        putDate(jsonObject, KEY_DATE, model.getDate());
        return jsonObject;
    }
}
