/*
 * Converts a price between its model and JSON, requiring both the currency code and the integer
 * amount on read. A broker ticket's price and the template ticket price both go through this model
 * class.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps Price to {"currencyCode": "GBP", "amount": 1250}, the amount in minor units.
 */
public class PriceConverter extends TicketBaseConverter<Price> {

    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_AMOUNT = "amount";

    PriceConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Price.class);
    }

    @Nonnull
    @Override
    protected Price convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // A missing key makes required throw, e.g. {"amount": 1250} alone fails with "No value for
        // currencyCode.". The amount is read as an Integer, so 12.50 in major units is carried as
        // 1250.
        return new Price(
                required(getString(jsonObject, KEY_CURRENCY_CODE), KEY_CURRENCY_CODE),
                required(getInteger(jsonObject, KEY_AMOUNT), KEY_AMOUNT));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Price price) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_CURRENCY_CODE, price.getCurrencyCode());
        putInteger(jsonObject, KEY_AMOUNT, price.getAmount());
        return jsonObject;
    }
}
