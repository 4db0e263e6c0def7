/*
 * Converts a stored value purchase request to and from JSON. It follows the first-format purchase
 * request but carries no payments array and no email address. Reading requires requestReference,
 * userIdentity and amount, with the nested objects built as UserIdentity and Price. Station ids
 * and effective purchase date are optional, and items defaults to an empty list. Writing mirrors
 * reading key for key.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;
import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.justride.sdk.internal.models.purchase.StoredValuePurchaseRequest;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a stored value purchase request, the body POSTed to the FOrc stored value purchase path.
 */
public class StoredValuePurchaseRequestConverter extends BaseConverter<StoredValuePurchaseRequest> {

    private static final String KEY_REQUEST_REFERENCE = "requestReference";
    private static final String KEY_USER_IDENTITY = "userIdentity";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_ORIGIN_STATION_ID = "originStationId";
    private static final String KEY_DESTINATION_STATION_ID = "destinationStationId";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_EFFECTIVE_PURCHASE_DATE = "effectivePurchaseDate";

    StoredValuePurchaseRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, StoredValuePurchaseRequest.class);
    }

    @Nonnull
    @Override
    protected StoredValuePurchaseRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Mandatory keys are checked in argument order, so a body missing both userIdentity and
        // amount reports "No value for userIdentity.". An absent items key becomes an immutable
        // empty list, which callers must copy before adding to.
        return new StoredValuePurchaseRequest(
                required(getString(jsonObject, KEY_REQUEST_REFERENCE), KEY_REQUEST_REFERENCE),
                required(getJSONObject(jsonObject, KEY_USER_IDENTITY, UserIdentity.class), KEY_USER_IDENTITY),
                required(getJSONObject(jsonObject, KEY_AMOUNT, Price.class), KEY_AMOUNT),
                getInteger(jsonObject, KEY_ORIGIN_STATION_ID),
                getInteger(jsonObject, KEY_DESTINATION_STATION_ID),
                orEmpty(getJSONArray(jsonObject, KEY_ITEMS, LineItemSummary.class)),
                getString(jsonObject, KEY_EFFECTIVE_PURCHASE_DATE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValuePurchaseRequest model)
            throws JSONException {
        // The effective purchase date stays a raw string, written with putString rather than
        // putDate, so its text is carried exactly as the model holds it.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putJSONObject(jsonObject, KEY_USER_IDENTITY, model.getUserIdentity());
        putJSONObject(jsonObject, KEY_AMOUNT, model.getAmount());
        putInteger(jsonObject, KEY_ORIGIN_STATION_ID, model.getOriginStationId());
        putInteger(jsonObject, KEY_DESTINATION_STATION_ID, model.getDestinationStationId());
        putJSONArray(jsonObject, KEY_ITEMS, model.getItems());
        putString(jsonObject, KEY_EFFECTIVE_PURCHASE_DATE, model.getEffectivePurchaseDate());
        return jsonObject;
    }
}
