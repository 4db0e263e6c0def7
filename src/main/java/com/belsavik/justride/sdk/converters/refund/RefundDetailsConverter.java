/*
 * Converts RefundDetails to and from JSON: two nested prices, an optional Boolean flag, two
 * strings and two lists read and written as arrays of RefundGroup and RefundAdjustment through
 * BaseConverter's array helpers. Reading fails with a JSONException only when a price is missing;
 * the purchase id, user id and both lists go in as the helpers return them. The flag is read and
 * written with org.json directly, so that a missing flag stays null instead of turning into false.
 */
package com.belsavik.justride.sdk.converters.refund;

import static com.belsavik.justride.sdk.converters.refund.RequiredValues.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.RefundDetails;
import com.belsavik.justride.sdk.internal.models.ticket.RefundGroup;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.RefundAdjustment;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps RefundDetails; only the two prices are required.
 */
public class RefundDetailsConverter extends BaseConverter<RefundDetails> {

    private static final String KEY_PURCHASE_ID = "purchaseId";
    private static final String KEY_PURCHASE_PRICE = "purchasePrice";
    private static final String KEY_REFUND_AMOUNT = "refundAmount";
    private static final String KEY_FULL_REFUNDED = "fullRefunded";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_REFUND_GROUPS = "refundGroups";
    private static final String KEY_ADJUSTMENTS = "adjustments";

    RefundDetailsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RefundDetails.class);
    }

    @Nonnull
    @Override
    protected RefundDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // isNull is true both when the key is missing and when its value is JSON null, so both
        // cases give null; otherwise getBoolean reads the value and throws a JSONException if it
        // cannot be taken as a boolean.
        final Boolean fullRefunded = jsonObject.isNull(KEY_FULL_REFUNDED)
                ? null
                : jsonObject.getBoolean(KEY_FULL_REFUNDED);
        return new RefundDetails(
                getString(jsonObject, KEY_PURCHASE_ID),
                required(getJSONObject(jsonObject, KEY_PURCHASE_PRICE, Price.class), KEY_PURCHASE_PRICE),
                required(getJSONObject(jsonObject, KEY_REFUND_AMOUNT, Price.class), KEY_REFUND_AMOUNT),
                fullRefunded,
                getString(jsonObject, KEY_USER_ID),
                getJSONArray(jsonObject, KEY_REFUND_GROUPS, RefundGroup.class),
                getJSONArray(jsonObject, KEY_ADJUSTMENTS, RefundAdjustment.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundDetails refundDetails)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PURCHASE_ID, refundDetails.getPurchaseId());
        putJSONObject(jsonObject, KEY_PURCHASE_PRICE, refundDetails.getPurchasePrice());
        putJSONObject(jsonObject, KEY_REFUND_AMOUNT, refundDetails.getRefundAmount());
        // Only a non-null flag is written, so a null flag is written as a missing key, which the
        // reader turns back into null through isNull.
        if (refundDetails.getFullRefunded() != null) {
            jsonObject.put(KEY_FULL_REFUNDED, refundDetails.getFullRefunded().booleanValue());
        }
        putString(jsonObject, KEY_USER_ID, refundDetails.getUserId());
        // Both lists are written with no checks; whatever the getters return goes straight to
        // putJSONArray.
        putJSONArray(jsonObject, KEY_REFUND_GROUPS, refundDetails.getRefundGroups());
        putJSONArray(jsonObject, KEY_ADJUSTMENTS, refundDetails.getAdjustments());
        return jsonObject;
    }
}
