/*
 * Converts a payment card summary between its model and a two-key JSON object. Both the ticket's
 * card list and the template payment details name its model class. Neither key is required, so a
 * card with only one of the two values still converts.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.ticket.PaymentCardInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps PaymentCardInfo to a JSON object with its card type and last four digits.
 */
public class PaymentCardInfoConverter extends TicketBaseConverter<PaymentCardInfo> {

    private static final String KEY_CARD_TYPE = "cardType";
    private static final String KEY_LAST_FOUR_DIGITS = "lastFourDigits";

    PaymentCardInfoConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PaymentCardInfo.class);
    }

    @Nonnull
    @Override
    protected PaymentCardInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Neither value goes through required, unlike most converters here, so a card object with
        // no cardType or no lastFourDigits still converts instead of failing the ticket that holds
        // it.
        return new PaymentCardInfo(
                getString(jsonObject, KEY_CARD_TYPE),
                getString(jsonObject, KEY_LAST_FOUR_DIGITS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentCardInfo paymentCardInfo)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The same key constants are used on read and write, so a card written here reads back
        // with the same two strings.
        putString(jsonObject, KEY_CARD_TYPE, paymentCardInfo.getCardType());
        putString(jsonObject, KEY_LAST_FOUR_DIGITS, paymentCardInfo.getLastFourDigits());
        return jsonObject;
    }
}
