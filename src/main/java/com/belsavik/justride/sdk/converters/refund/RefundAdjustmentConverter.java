/*
 * Converts a RefundAdjustment to and from JSON: the description as a string and the amount as a
 * nested object, read through getJSONObject with Price.class and written through putJSONObject.
 * Reading passes both values through RequiredValues.required, which throws a JSONException naming
 * the key when the helper yields null.
 */
package com.belsavik.justride.sdk.converters.refund;

import static com.belsavik.justride.sdk.converters.refund.RequiredValues.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.RefundAdjustment;

import org.json.JSONException;
import org.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Maps RefundAdjustment to {"description": "Admin fee", "amount": {price}}; both are required.
 */
public class RefundAdjustmentConverter extends BaseConverter<RefundAdjustment> {

    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_AMOUNT = "amount";

    RefundAdjustmentConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RefundAdjustment.class);
    }

    @Nonnull
    @Override
    protected RefundAdjustment convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Arguments are evaluated left to right, so when both keys are missing, the exception
        // names description, not amount.
        return new RefundAdjustment(
                required(getString(jsonObject, KEY_DESCRIPTION), KEY_DESCRIPTION),
                required(getJSONObject(jsonObject, KEY_AMOUNT, Price.class), KEY_AMOUNT));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundAdjustment adjustment)
            throws JSONException {
        // Writing does no required check; a null description or amount is left to the put helpers
        // to handle.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_DESCRIPTION, adjustment.getDescription());
        putJSONObject(jsonObject, KEY_AMOUNT, adjustment.getAmount());
        return jsonObject;
    }
}
