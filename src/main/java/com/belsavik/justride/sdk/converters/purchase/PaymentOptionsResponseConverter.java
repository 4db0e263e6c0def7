/*
 * Converts between a PaymentOptionsResponse and its JSON object in both directions. Only one field
 * is read or written: the items array, whose elements are typed as PaymentOption.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionsResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the payment server's answer listing a user's payment options: {"items": [...]}.
 */
public class PaymentOptionsResponseConverter extends BaseConverter<PaymentOptionsResponse> {

    private static final String KEY_ITEMS = "items";

    /**
     * The constructor is package-private, so only code in this package, such as
     * PurchaseConvertersProvider, can build one. It passes the model class up to BaseConverter.
     */
    PaymentOptionsResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PaymentOptionsResponse.class);
    }

    @Nonnull
    @Override
    protected PaymentOptionsResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // A missing or null items list becomes the shared immutable empty list. Callers can
        // iterate getItems without a null check, but adding to that list throws
        // UnsupportedOperationException.
        return new PaymentOptionsResponse(
                orEmpty(getJSONArray(jsonObject, KEY_ITEMS, PaymentOption.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentOptionsResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_ITEMS, model.getItems());
        return jsonObject;
    }
}
