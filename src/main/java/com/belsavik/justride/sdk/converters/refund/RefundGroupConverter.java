/*
 * Converts a RefundGroup to and from JSON: the ids and product reference as strings, the tickets
 * and adjustments as arrays of RefundTicket and RefundAdjustment, two prices as nested Price
 * objects and the product id as an Integer. Reading runs RequiredValues.required on six of the
 * eight values, so a missing group id, ticket list, price, product reference or product id fails
 * the whole group with a JSONException. Writing puts all eight keys back with no checks.
 */
package com.belsavik.justride.sdk.converters.refund;

import static com.belsavik.justride.sdk.converters.refund.RequiredValues.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RefundGroup;
import com.belsavik.justride.sdk.internal.models.ticket.RefundTicket;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.RefundAdjustment;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps RefundGroup; "adjustments" and "subBrandId" may be absent, every other key is required.
 */
public class RefundGroupConverter extends BaseConverter<RefundGroup> {

    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_TICKETS = "tickets";
    private static final String KEY_PURCHASE_PRICE = "purchasePrice";
    private static final String KEY_ADJUSTMENTS = "adjustments";
    private static final String KEY_REFUNDABLE_VALUE = "refundableValue";
    private static final String KEY_SUB_BRAND_ID = "subBrandId";
    private static final String KEY_EXTERNAL_PRODUCT_REFERENCE = "externalProductReference";
    private static final String KEY_PRODUCT_ID = "productId";

    RefundGroupConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RefundGroup.class);
    }

    @Nonnull
    @Override
    protected RefundGroup convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Arguments are evaluated left to right, so when groupId and productId are both missing,
        // the message names groupId. The order must match the RefundGroup constructor:
        // purchasePrice and refundableValue are both Price, and the four strings share a type too,
        // so a swap would compile and go unnoticed.
        return new RefundGroup(
                required(getString(jsonObject, KEY_GROUP_ID), KEY_GROUP_ID),
                required(getJSONArray(jsonObject, KEY_TICKETS, RefundTicket.class), KEY_TICKETS),
                required(getJSONObject(jsonObject, KEY_PURCHASE_PRICE, Price.class), KEY_PURCHASE_PRICE),
                getJSONArray(jsonObject, KEY_ADJUSTMENTS, RefundAdjustment.class),
                required(getJSONObject(jsonObject, KEY_REFUNDABLE_VALUE, Price.class),
                        KEY_REFUNDABLE_VALUE),
                getString(jsonObject, KEY_SUB_BRAND_ID),
                required(getString(jsonObject, KEY_EXTERNAL_PRODUCT_REFERENCE),
                        KEY_EXTERNAL_PRODUCT_REFERENCE),
                required(getInteger(jsonObject, KEY_PRODUCT_ID), KEY_PRODUCT_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundGroup refundGroup)
            throws JSONException {
        // Keys are written in the same order as they are read, with each value passed to its
        // helper exactly as the getter returns it.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_GROUP_ID, refundGroup.getGroupId());
        putJSONArray(jsonObject, KEY_TICKETS, refundGroup.getTickets());
        putJSONObject(jsonObject, KEY_PURCHASE_PRICE, refundGroup.getPurchasePrice());
        putJSONArray(jsonObject, KEY_ADJUSTMENTS, refundGroup.getAdjustments());
        putJSONObject(jsonObject, KEY_REFUNDABLE_VALUE, refundGroup.getRefundableValue());
        putString(jsonObject, KEY_SUB_BRAND_ID, refundGroup.getSubBrandId());
        putString(jsonObject, KEY_EXTERNAL_PRODUCT_REFERENCE, refundGroup.getExternalProductReference());
        putInteger(jsonObject, KEY_PRODUCT_ID, refundGroup.getProductId());
        return jsonObject;
    }
}
