/*
 * Converts a saved Card to and from JSON with four string fields. They are read into the Card
 * constructor in the order token, type, last four digits, expiry date, and written back from the
 * matching getters.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.purchase.Card;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a saved card: {"savedToken", "cardType", "lastFourDigits", "expiryDate"}.
 */
public class CardConverter extends BaseConverter<Card> {

    private static final String KEY_SAVED_TOKEN = "savedToken";
    private static final String KEY_CARD_TYPE = "cardType";
    private static final String KEY_LAST_FOUR_DIGITS = "lastFourDigits";
    private static final String KEY_EXPIRY_DATE = "expiryDate";

    /**
     * The constructor is package-private; it hands the JSON converter and Card.class to
     * BaseConverter.
     */
    CardConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Card.class);
    }

    @Nonnull
    @Override
    protected Card convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Only the saved token goes through required, together with its key name. Card type, last
        // four digits and expiry date are used as getString returns them, so any of them may be
        // missing without this method refusing the card.
        return new Card(
                required(getString(jsonObject, KEY_SAVED_TOKEN), KEY_SAVED_TOKEN),
                getString(jsonObject, KEY_CARD_TYPE),
                getString(jsonObject, KEY_LAST_FOUR_DIGITS),
                getString(jsonObject, KEY_EXPIRY_DATE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Card model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_SAVED_TOKEN, model.getSavedToken());
        putString(jsonObject, KEY_CARD_TYPE, model.getCardType());
        putString(jsonObject, KEY_LAST_FOUR_DIGITS, model.getLastFourDigits());
        putString(jsonObject, KEY_EXPIRY_DATE, model.getExpiryDate());
        return jsonObject;
    }
}
