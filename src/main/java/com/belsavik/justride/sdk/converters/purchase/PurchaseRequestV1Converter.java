/*
 * Converts a first-format purchase request to and from JSON. Reading demands requestReference,
 * userIdentity and amount, with the latter two built as UserIdentity and Price objects. It
 * tolerates missing station ids, email address and effective purchase date. The items and payments
 * arrays are typed as LineItemSummary and Payment, and each reads back as an empty list when
 * absent. Writing mirrors reading key for key, with no presence checks.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;
import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a first-format purchase request, the body POSTed to the FOrc purchase path.
 */
public class PurchaseRequestV1Converter extends BaseConverter<PurchaseRequestV1> {

    private static final String KEY_REQUEST_REFERENCE = "requestReference";
    private static final String KEY_USER_IDENTITY = "userIdentity";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_ORIGIN_STATION_ID = "originStationId";
    private static final String KEY_DESTINATION_STATION_ID = "destinationStationId";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_EMAIL_ADDRESS = "emailAddress";
    private static final String KEY_EFFECTIVE_PURCHASE_DATE = "effectivePurchaseDate";
    private static final String KEY_PAYMENTS = "payments";

    PurchaseRequestV1Converter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PurchaseRequestV1.class);
    }

    @Nonnull
    @Override
    protected PurchaseRequestV1 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The effective purchase date is kept as a raw string through getString rather than
        // getDate, so its text is carried as is. A request with no payments key parses to a model
        // with an immutable empty payments list instead of failing. A body missing
        // requestReference fails with "No value for requestReference." before userIdentity is
        // read.
        return new PurchaseRequestV1(
                required(getString(jsonObject, KEY_REQUEST_REFERENCE), KEY_REQUEST_REFERENCE),
                required(getJSONObject(jsonObject, KEY_USER_IDENTITY, UserIdentity.class), KEY_USER_IDENTITY),
                required(getJSONObject(jsonObject, KEY_AMOUNT, Price.class), KEY_AMOUNT),
                getInteger(jsonObject, KEY_ORIGIN_STATION_ID),
                getInteger(jsonObject, KEY_DESTINATION_STATION_ID),
                orEmpty(getJSONArray(jsonObject, KEY_ITEMS, LineItemSummary.class)),
                getString(jsonObject, KEY_EMAIL_ADDRESS),
                getString(jsonObject, KEY_EFFECTIVE_PURCHASE_DATE),
                orEmpty(getJSONArray(jsonObject, KEY_PAYMENTS, Payment.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseRequestV1 model) throws JSONException {
        // Keys are written in the same order they are read. A null optional field is passed to its
        // put helper unchanged, so whether the key appears in the output depends on those helpers.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putJSONObject(jsonObject, KEY_USER_IDENTITY, model.getUserIdentity());
        putJSONObject(jsonObject, KEY_AMOUNT, model.getAmount());
        putInteger(jsonObject, KEY_ORIGIN_STATION_ID, model.getOriginStationId());
        putInteger(jsonObject, KEY_DESTINATION_STATION_ID, model.getDestinationStationId());
        putJSONArray(jsonObject, KEY_ITEMS, model.getItems());
        putString(jsonObject, KEY_EMAIL_ADDRESS, model.getEmailAddress());
        putString(jsonObject, KEY_EFFECTIVE_PURCHASE_DATE, model.getEffectivePurchaseDate());
        putJSONArray(jsonObject, KEY_PAYMENTS, model.getPayments());
        return jsonObject;
    }
}
