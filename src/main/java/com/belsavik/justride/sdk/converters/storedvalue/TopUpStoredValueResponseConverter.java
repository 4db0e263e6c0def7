/*
 * Converts the payment server's answer to a top-up between JSON and TopUpStoredValueResponse.
 * Payment references are handled by hand rather than through a registered converter. Each array
 * element is an object whose only field read is merchantReference, wrapped in a PaymentReference.
 * On write, the list is rebuilt into an array of such objects, and the remaining fields go through
 * the base put helpers.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueResponse;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the payment server's top-up answer; outcome and requestReference are required, and missing
 * payment references read as an empty list.
 */
public class TopUpStoredValueResponseConverter extends BaseConverter<TopUpStoredValueResponse> {

    private static final String KEY_BALANCE = "balance";
    private static final String KEY_ERROR = "error";
    private static final String KEY_OUTCOME = "outcome";
    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_PAYMENT_REFERENCES = "paymentReferences";
    private static final String KEY_MERCHANT_REFERENCE = "merchantReference";
    private static final String KEY_PURCHASE_ID = "purchaseId";
    private static final String KEY_REQUEST_REFERENCE = "requestReference";

    TopUpStoredValueResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TopUpStoredValueResponse.class);
    }

    @Nonnull
    @Override
    protected TopUpStoredValueResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Starts empty, so a missing or null paymentReferences key yields an empty list rather
        // than null.
        final List<PaymentReference> paymentReferences = new ArrayList<>();
        // JSONObject.isNull is true both for an absent key and for an explicit JSON null, so
        // either one skips the loop.
        if (!jsonObject.isNull(KEY_PAYMENT_REFERENCES)) {
            // getJSONArray throws JSONException if the key holds something other than an array,
            // which fails the whole parse.
            final JSONArray jsonArray = jsonObject.getJSONArray(KEY_PAYMENT_REFERENCES);
            for (int index = 0; index < jsonArray.length(); index++) {
                // getJSONObject throws if an element is not an object. merchantReference itself is
                // read with the helper and may be absent. An array of three objects gives three
                // PaymentReference entries in array order.
                paymentReferences.add(new PaymentReference(
                        getString(jsonArray.getJSONObject(index), KEY_MERCHANT_REFERENCE)));
            }
        }
        // balance, error, currencyCode and purchaseId go through the base helpers and may be
        // missing. balance is read as an Integer.
        return new TopUpStoredValueResponse(
                getInteger(jsonObject, KEY_BALANCE),
                getString(jsonObject, KEY_ERROR),
                jsonObject.getString(KEY_OUTCOME),
                getString(jsonObject, KEY_CURRENCY_CODE),
                paymentReferences,
                getString(jsonObject, KEY_PURCHASE_ID),
                jsonObject.getString(KEY_REQUEST_REFERENCE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpStoredValueResponse response)
            throws JSONException {
        // getPaymentReferences() is iterated without a null check, so the model must hold a list.
        // An empty list produces an empty array.
        final JSONArray paymentReferences = new JSONArray();
        for (final PaymentReference paymentReference : response.getPaymentReferences()) {
            final JSONObject paymentReferenceObject = new JSONObject();
            putString(paymentReferenceObject, KEY_MERCHANT_REFERENCE,
                    paymentReference.getMerchantReference());
            paymentReferences.put(paymentReferenceObject);
        }

        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_BALANCE, response.getBalance());
        putString(jsonObject, KEY_ERROR, response.getError());
        putString(jsonObject, KEY_OUTCOME, response.getOutcome());
        putString(jsonObject, KEY_CURRENCY_CODE, response.getCurrencyCode());
        // The array is always written, even when it is empty. Reading the output back gives an
        // empty list, which is the same result as a missing key.
        jsonObject.put(KEY_PAYMENT_REFERENCES, paymentReferences);
        putString(jsonObject, KEY_PURCHASE_ID, response.getPurchaseId());
        putString(jsonObject, KEY_REQUEST_REFERENCE, response.getRequestReference());
        return jsonObject;
    }
}
