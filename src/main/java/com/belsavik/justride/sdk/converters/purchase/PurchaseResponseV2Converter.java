/*
 * Converts the answer to a second-format purchase between PurchaseResponseV2 and JSON. It reads
 * the same fields as the first-format answer: outcome is mandatory and paymentReferences defaults
 * to empty. It adds an optional challenge object, converted as a Pay3DSChallengeResponse.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;
import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.Pay3DSChallengeResponse;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the payment server's answer to a second-format purchase, with its challenge if any.
 */
public class PurchaseResponseV2Converter extends BaseConverter<PurchaseResponseV2> {

    private static final String KEY_OUTCOME = "outcome";
    private static final String KEY_ERROR = "error";
    private static final String KEY_PURCHASE_ID = "purchaseId";
    private static final String KEY_REQUEST_REFERENCE = "requestReference";
    private static final String KEY_PAYMENT_REFERENCES = "paymentReferences";
    private static final String KEY_CHALLENGE = "challenge";

    PurchaseResponseV2Converter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PurchaseResponseV2.class);
    }

    @Nonnull
    @Override
    protected PurchaseResponseV2 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Outcome is the first argument, so an answer missing it fails with "No value for
        // outcome." before any other field is read. Challenge is neither required nor defaulted,
        // so a model built from an answer without it holds whatever getJSONObject returned for the
        // missing key, possibly null. Callers should check getChallenge before using it.
        return new PurchaseResponseV2(
                required(getString(jsonObject, KEY_OUTCOME), KEY_OUTCOME),
                getString(jsonObject, KEY_ERROR),
                getString(jsonObject, KEY_PURCHASE_ID),
                getString(jsonObject, KEY_REQUEST_REFERENCE),
                orEmpty(getJSONArray(jsonObject, KEY_PAYMENT_REFERENCES, PaymentReference.class)),
                getJSONObject(jsonObject, KEY_CHALLENGE, Pay3DSChallengeResponse.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseResponseV2 model) throws JSONException {
        // Writing mirrors reading. The challenge, possibly null, is handed to putJSONObject as is.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_OUTCOME, model.getOutcome());
        putString(jsonObject, KEY_ERROR, model.getError());
        putString(jsonObject, KEY_PURCHASE_ID, model.getPurchaseId());
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putJSONArray(jsonObject, KEY_PAYMENT_REFERENCES, model.getPaymentReferences());
        putJSONObject(jsonObject, KEY_CHALLENGE, model.getChallenge());
        return jsonObject;
    }
}
