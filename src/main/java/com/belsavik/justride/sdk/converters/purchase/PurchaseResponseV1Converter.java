/*
 * Converts the answer to a first-format purchase between PurchaseResponseV1 and JSON. Only outcome
 * is mandatory. Error, purchase id and request reference are optional strings. The
 * paymentReferences array is built from PaymentReference entries and reads as an empty list when
 * missing.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;
import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV1;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the payment server's answer to a first-format purchase.
 */
public class PurchaseResponseV1Converter extends BaseConverter<PurchaseResponseV1> {

    private static final String KEY_OUTCOME = "outcome";
    private static final String KEY_ERROR = "error";
    private static final String KEY_PURCHASE_ID = "purchaseId";
    private static final String KEY_REQUEST_REFERENCE = "requestReference";
    private static final String KEY_PAYMENT_REFERENCES = "paymentReferences";

    PurchaseResponseV1Converter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PurchaseResponseV1.class);
    }

    @Nonnull
    @Override
    protected PurchaseResponseV1 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Outcome is the one value whose absence throws, so an answer carrying only outcome and
        // error still parses. Outcome is stored as a plain string, with no check against a set of
        // known values.
        return new PurchaseResponseV1(
                required(getString(jsonObject, KEY_OUTCOME), KEY_OUTCOME),
                getString(jsonObject, KEY_ERROR),
                getString(jsonObject, KEY_PURCHASE_ID),
                getString(jsonObject, KEY_REQUEST_REFERENCE),
                orEmpty(getJSONArray(jsonObject, KEY_PAYMENT_REFERENCES, PaymentReference.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseResponseV1 model) throws JSONException {
        // Writing puts every field, including a null error or purchase id, through the put helpers
        // in reading order.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_OUTCOME, model.getOutcome());
        putString(jsonObject, KEY_ERROR, model.getError());
        putString(jsonObject, KEY_PURCHASE_ID, model.getPurchaseId());
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putJSONArray(jsonObject, KEY_PAYMENT_REFERENCES, model.getPaymentReferences());
        return jsonObject;
    }
}
