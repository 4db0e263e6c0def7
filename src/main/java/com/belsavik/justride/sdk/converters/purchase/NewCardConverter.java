/*
 * Converts a NewCard payment method to and from JSON: four card strings, a nested Address and a
 * save flag. Reading fetches the address first, so a missing one can be replaced by an Address
 * with a null postal code before the NewCard constructor runs. Writing emits every field, with the
 * address as a nested object.
 */
package com.belsavik.justride.sdk.converters.purchase;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.Address;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a new card as sent to the payment server. A missing address reads as one with no postal
 * code.
 */
public class NewCardConverter extends BaseConverter<NewCard> {

    private static final String KEY_CARDHOLDER_NAME = "cardholderName";
    private static final String KEY_CARD_NUMBER = "cardNumber";
    private static final String KEY_EXPIRY_DATE = "expiryDate";
    private static final String KEY_SECURITY_CODE = "securityCode";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_SHOULD_SAVE = "shouldSave";

    NewCardConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, NewCard.class);
    }

    @Nonnull
    @Override
    protected NewCard convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The address is read ahead of the constructor call so it can be tested for null; the
        // replacement new Address(null) keeps the model's address non-null even when the JSON has
        // none.
        final Address address = getJSONObject(jsonObject, KEY_ADDRESS, Address.class);
        // No field here passes through required, so a card with a missing number or security code
        // still reads; shouldSave comes from getBoolean.
        return new NewCard(
                getString(jsonObject, KEY_CARDHOLDER_NAME),
                getString(jsonObject, KEY_CARD_NUMBER),
                getString(jsonObject, KEY_EXPIRY_DATE),
                getString(jsonObject, KEY_SECURITY_CODE),
                address == null ? new Address(null) : address,
                getBoolean(jsonObject, KEY_SHOULD_SAVE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final NewCard model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_CARDHOLDER_NAME, model.getCardholderName());
        putString(jsonObject, KEY_CARD_NUMBER, model.getCardNumber());
        putString(jsonObject, KEY_EXPIRY_DATE, model.getExpiryDate());
        putString(jsonObject, KEY_SECURITY_CODE, model.getSecurityCode());
        putJSONObject(jsonObject, KEY_ADDRESS, model.getAddress());
        // The save flag is written with putBoolean, the partner of getBoolean on the read side.
        putBoolean(jsonObject, KEY_SHOULD_SAVE, model.shouldSave());
        return jsonObject;
    }
}
