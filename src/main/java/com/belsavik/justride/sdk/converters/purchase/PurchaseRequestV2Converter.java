/*
 * Converts a second-format purchase request to and from JSON. Compared with the first format, it
 * carries a single payment object instead of a payments array and adds a returnUrl. Both of these
 * are mandatory when reading, alongside requestReference, userIdentity and amount. Station ids,
 * email address and effective purchase date are optional, and items defaults to an empty list.
 * Writing mirrors reading key for key.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;
import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a second-format purchase request, the body POSTed to the FOrc 3DS purchase path.
 */
public class PurchaseRequestV2Converter extends BaseConverter<PurchaseRequestV2> {

    private static final String KEY_REQUEST_REFERENCE = "requestReference";
    private static final String KEY_USER_IDENTITY = "userIdentity";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_RETURN_URL = "returnUrl";
    private static final String KEY_PAYMENT = "payment";
    private static final String KEY_ORIGIN_STATION_ID = "originStationId";
    private static final String KEY_DESTINATION_STATION_ID = "destinationStationId";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_EMAIL_ADDRESS = "emailAddress";
    private static final String KEY_EFFECTIVE_PURCHASE_DATE = "effectivePurchaseDate";

    PurchaseRequestV2Converter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PurchaseRequestV2.class);
    }

    @Nonnull
    @Override
    protected PurchaseRequestV2 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Five values go through required, evaluated in argument order: requestReference,
        // userIdentity, amount, returnUrl, payment. The first null aborts with a JSONException
        // naming that key. For example, a body lacking both returnUrl and payment reports "No
        // value for returnUrl.". The nested userIdentity, amount and payment objects are converted
        // as UserIdentity, Price and Payment before each check.
        return new PurchaseRequestV2(
                required(getString(jsonObject, KEY_REQUEST_REFERENCE), KEY_REQUEST_REFERENCE),
                required(getJSONObject(jsonObject, KEY_USER_IDENTITY, UserIdentity.class), KEY_USER_IDENTITY),
                required(getJSONObject(jsonObject, KEY_AMOUNT, Price.class), KEY_AMOUNT),
                required(getString(jsonObject, KEY_RETURN_URL), KEY_RETURN_URL),
                required(getJSONObject(jsonObject, KEY_PAYMENT, Payment.class), KEY_PAYMENT),
                getInteger(jsonObject, KEY_ORIGIN_STATION_ID),
                getInteger(jsonObject, KEY_DESTINATION_STATION_ID),
                orEmpty(getJSONArray(jsonObject, KEY_ITEMS, LineItemSummary.class)),
                getString(jsonObject, KEY_EMAIL_ADDRESS),
                getString(jsonObject, KEY_EFFECTIVE_PURCHASE_DATE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PurchaseRequestV2 model) throws JSONException {
        // Writing makes no required checks, so the mandatory keys are enforced only on reading. A
        // model with a null returnUrl or payment still goes through every put call.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
        putJSONObject(jsonObject, KEY_USER_IDENTITY, model.getUserIdentity());
        putJSONObject(jsonObject, KEY_AMOUNT, model.getAmount());
        putString(jsonObject, KEY_RETURN_URL, model.getReturnUrl());
        putJSONObject(jsonObject, KEY_PAYMENT, model.getPayment());
        putInteger(jsonObject, KEY_ORIGIN_STATION_ID, model.getOriginStationId());
        putInteger(jsonObject, KEY_DESTINATION_STATION_ID, model.getDestinationStationId());
        putJSONArray(jsonObject, KEY_ITEMS, model.getItems());
        putString(jsonObject, KEY_EMAIL_ADDRESS, model.getEmailAddress());
        putString(jsonObject, KEY_EFFECTIVE_PURCHASE_DATE, model.getEffectivePurchaseDate());
        return jsonObject;
    }
}
