/*
 * Parses and writes the answer that lists the options a stored value top-up can be paid with,
 * together with the current balance information. items is a list of PaymentOption read through
 * getJSONArray by element class. topUpInfo is read as a StoredValueBalanceResponse, so it must
 * meet that converter's rules, which require pots, healthStatus and status. Writing sends both
 * fields through the base put helpers.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.storedvalue.StoredValueBalanceResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInstrumentsResponse;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the top-up instruments answer; missing items read as an empty list.
 */
public class TopUpInstrumentsResponseConverter extends BaseConverter<TopUpInstrumentsResponse> {

    private static final String KEY_ITEMS = "items";
    private static final String KEY_TOP_UP_INFO = "topUpInfo";

    TopUpInstrumentsResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TopUpInstrumentsResponse.class);
    }

    @Nonnull
    @Override
    protected TopUpInstrumentsResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // A missing items array comes back as null here. It is replaced by an empty list in the
        // constructor call below, so the model's item list is never null.
        final List<PaymentOption> items = getJSONArray(jsonObject, KEY_ITEMS, PaymentOption.class);
        final StoredValueBalanceResponse topUpInfo =
                getJSONObject(jsonObject, KEY_TOP_UP_INFO, StoredValueBalanceResponse.class);
        // Unlike items, topUpInfo has no default. If it is absent, the whole parse fails with a
        // JSONException.
        if (topUpInfo == null) {
            throw new JSONException("No value for " + KEY_TOP_UP_INFO + ".");
        }
        return new TopUpInstrumentsResponse(
                items == null ? Collections.<PaymentOption>emptyList() : items,
                topUpInfo);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpInstrumentsResponse response)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Both fields are written through the base helpers by their model types, mirroring the
        // getJSONArray and getJSONObject calls on read.
        putJSONArray(jsonObject, KEY_ITEMS, response.getItems());
        putJSONObject(jsonObject, KEY_TOP_UP_INFO, response.getTopUpInfo());
        return jsonObject;
    }
}
