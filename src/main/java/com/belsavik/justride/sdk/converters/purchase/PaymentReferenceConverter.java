/*
 * Converts a PaymentReference to and from a JSON object that holds one string, merchantReference.
 */
package com.belsavik.justride.sdk.converters.purchase;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the payment server's reference for a payment: {"merchantReference"}.
 */
public class PaymentReferenceConverter extends BaseConverter<PaymentReference> {

    private static final String KEY_MERCHANT_REFERENCE = "merchantReference";

    PaymentReferenceConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PaymentReference.class);
    }

    @Nonnull
    @Override
    protected PaymentReference convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // merchantReference is not passed through required, so an answer without it still yields a
        // PaymentReference whose reference may be null. Writing such a model back hands that null
        // to putString.
        return new PaymentReference(
                getString(jsonObject, KEY_MERCHANT_REFERENCE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentReference model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_MERCHANT_REFERENCE, model.getMerchantReference());
        return jsonObject;
    }
}
