/*
 * Converts a billing Address to and from JSON with its single postal code field, reading through
 * the Address constructor and writing through its getter.
 */
package com.belsavik.justride.sdk.converters.purchase;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.Address;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a billing address: {"postalCode": ...}.
 */
public class AddressConverter extends BaseConverter<Address> {

    private static final String KEY_POSTAL_CODE = "postalCode";

    /**
     * The constructor is package-private; it hands the JSON converter and Address.class to
     * BaseConverter.
     */
    AddressConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Address.class);
    }

    @Nonnull
    @Override
    protected Address convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The postal code is not passed through required, so an address without one still builds.
        return new Address(
                getString(jsonObject, KEY_POSTAL_CODE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Address model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_POSTAL_CODE, model.getPostalCode());
        return jsonObject;
    }
}
