/*
 * Converts the body of a fee calculation request between a CalculateFeeRequest and JSON. It
 * extends BrokerRequestConverter and overrides the two convertBody overloads, one per direction,
 * which are told apart by parameter type. The line items and the total price are nested models,
 * read by getJSONArray and getJSONObject with their model classes.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;
import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.justride.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the body of a fee calculation broker request: {"lineItems": [...], "totalPrice": {...}}.
 */
public class CalculateFeeRequestConverter extends BrokerRequestConverter<CalculateFeeRequest> {

    private static final String KEY_LINE_ITEMS = "lineItems";
    private static final String KEY_TOTAL_PRICE = "totalPrice";

    CalculateFeeRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, CalculateFeeRequest.class);
    }

    @Override
    protected CalculateFeeRequest convertBody(final JSONObject jsonObject) throws JSONException {
        // The line items go through orEmpty and the total price goes through required with its key
        // name, so of the two fields only the price is insisted on here.
        return new CalculateFeeRequest(
                orEmpty(getJSONArray(jsonObject, KEY_LINE_ITEMS, LineItemSummary.class)),
                required(getJSONObject(jsonObject, KEY_TOTAL_PRICE, Price.class), KEY_TOTAL_PRICE));
    }

    @Override
    protected JSONObject convertBody(final CalculateFeeRequest model) throws JSONException {
        // Writing mirrors reading under the same two keys, with the list going through
        // putJSONArray and the price through putJSONObject.
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_LINE_ITEMS, model.getLineItems());
        putJSONObject(jsonObject, KEY_TOTAL_PRICE, model.getTotalPrice());
        return jsonObject;
    }
}
