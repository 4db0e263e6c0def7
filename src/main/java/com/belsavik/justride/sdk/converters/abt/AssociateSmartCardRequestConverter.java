/*
 * Converts between JSON and AssociateSmartCardRequest, whose only field is the inventory control
 * number. Reading and writing go through the base converter's getString and putString helpers.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.abt.AssociateSmartCardRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociateSmartCardRequestConverter extends BaseConverter<AssociateSmartCardRequest> {

    /**
     * This one key is used in both directions, so a round trip keeps the same JSON field name.
     */
    private static final String KEY_INVENTORY_CONTROL_NUMBER = "inventoryControlNumber";

    /**
     * The constructor is package-private, so only code in this package, such as
     * AccountBasedTicketingConvertersProvider, can create this converter.
     */
    AssociateSmartCardRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AssociateSmartCardRequest.class);
    }

    @Nonnull
    @Override
    protected AssociateSmartCardRequest convertJSONObjectToModel(@Nonnull JSONObject jsonObject)
            throws JSONException {
        // The value read from the key becomes the request's only constructor argument.
        return new AssociateSmartCardRequest(getString(jsonObject, KEY_INVENTORY_CONTROL_NUMBER));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull AssociateSmartCardRequest associateSmartCardRequest)
                    throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_INVENTORY_CONTROL_NUMBER, associateSmartCardRequest.getInventoryControlNumber());
        return jsonObject;
    }

}
