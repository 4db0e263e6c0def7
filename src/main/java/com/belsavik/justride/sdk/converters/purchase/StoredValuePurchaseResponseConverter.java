/*
 * Converts between a JSON object and a StoredValuePurchaseResponse in both directions, extending
 * BaseConverter, which supplies the typed get and put helpers and is handed the model class this
 * converter handles. Reading builds the model in one constructor call: only the outcome is passed
 * through the required helper, and the error, purchase id, request reference, balance and currency
 * code go in exactly as the getters return them. Writing puts the same six keys back, so both
 * directions share one set of key names.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the payment server's answer to a stored value purchase.
 */
public class StoredValuePurchaseResponseConverter extends BaseConverter<StoredValuePurchaseResponse> {

    /**
     * These keys serve both reading and writing, so renaming one changes the wire format in both
     * directions at once.
     */
    private static final String KEY_OUTCOME = "outcome";
    private static final String KEY_ERROR = "error";
    private static final String KEY_PURCHASE_ID = "purchaseId";
    private static final String KEY_REQUEST_REFERENCE = "requestReference";
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_CURRENCY_CODE = "currencyCode";

    /**
     * Package-private, so instances can only be made by code in this package.
     */
    StoredValuePurchaseResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, StoredValuePurchaseResponse.class);
    }

    @Nonnull
    @Override
    protected StoredValuePurchaseResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The arguments must follow the constructor's parameter order, and most of them are
        // Strings, so a swap would still compile; balance is the one value read as an Integer.
        return new StoredValuePurchaseResponse(
                required(getString(jsonObject, KEY_OUTCOME), KEY_OUTCOME),
                getString(jsonObject, KEY_ERROR),
                getString(jsonObject, KEY_PURCHASE_ID),
                getString(jsonObject, KEY_REQUEST_REFERENCE),
                getInteger(jsonObject, KEY_BALANCE),
                getString(jsonObject, KEY_CURRENCY_CODE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValuePurchaseResponse model)
            throws JSONException {
        // No required check runs when writing, so a null outcome reaches putString unchecked,
        // unlike on the reading side.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_OUTCOME, model.getOutcome());
        putString(jsonObject, KEY_ERROR, model.getError());
        putString(jsonObject, KEY_PURCHASE_ID, model.getPurchaseId());
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putInteger(jsonObject, KEY_BALANCE, model.getBalance());
        putString(jsonObject, KEY_CURRENCY_CODE, model.getCurrencyCode());
        return jsonObject;
    }
}
