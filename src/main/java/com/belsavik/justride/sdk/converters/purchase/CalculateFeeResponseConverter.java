/*
 * Converts the body of the fee calculation answer between a CalculateFeeResponse and JSON: one
 * nested Price under the transaction fee key. It overrides the two convertBody overloads of
 * BrokerResponseConverter, one per direction.
 */
package com.belsavik.justride.sdk.converters.purchase;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the body of the broker's fee answer: {"transactionFee": {...}}, absent for no fee.
 */
public class CalculateFeeResponseConverter extends BrokerResponseConverter<CalculateFeeResponse> {

    private static final String KEY_TRANSACTION_FEE = "transactionFee";

    CalculateFeeResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, CalculateFeeResponse.class);
    }

    @Override
    protected CalculateFeeResponse convertBody(final JSONObject jsonObject) throws JSONException {
        // The fee is neither passed through required nor given a default, so whatever
        // getJSONObject yields for the key goes straight into the response model.
        return new CalculateFeeResponse(
                getJSONObject(jsonObject, KEY_TRANSACTION_FEE, Price.class));
    }

    @Override
    protected JSONObject convertBody(final CalculateFeeResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_TRANSACTION_FEE, model.getTransactionFee());
        return jsonObject;
    }
}
