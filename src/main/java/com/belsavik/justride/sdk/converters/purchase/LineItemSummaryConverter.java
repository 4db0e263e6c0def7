/*
 * Converts a LineItemSummary to and from JSON: a product id string, an integer quantity and a
 * nested Price object, in that constructor order.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a line item as sent to the servers: {"productId", "quantity", "price": {"currencyCode", "amount"}}.
 */
public class LineItemSummaryConverter extends BaseConverter<LineItemSummary> {

    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_PRICE = "price";

    LineItemSummaryConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, LineItemSummary.class);
    }

    @Nonnull
    @Override
    protected LineItemSummary convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // All three fields pass through required with their key names, so a line item missing any
        // of them is not passed through unchecked. The price is read as a nested object by
        // getJSONObject with Price.class. For example, {"productId": "p1", "quantity": 2, "price":
        // {...}} gives a summary with quantity 2.
        return new LineItemSummary(
                required(getString(jsonObject, KEY_PRODUCT_ID), KEY_PRODUCT_ID),
                required(getInteger(jsonObject, KEY_QUANTITY), KEY_QUANTITY),
                required(getJSONObject(jsonObject, KEY_PRICE, Price.class), KEY_PRICE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final LineItemSummary model) throws JSONException {
        // Writing uses putInteger for the quantity and putJSONObject for the nested price, the
        // write-side partners of getInteger and getJSONObject.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PRODUCT_ID, model.getProductId());
        putInteger(jsonObject, KEY_QUANTITY, model.getQuantity());
        putJSONObject(jsonObject, KEY_PRICE, model.getPrice());
        return jsonObject;
    }
}
