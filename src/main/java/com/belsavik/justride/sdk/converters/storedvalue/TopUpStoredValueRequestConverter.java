/*
 * Converts a stored value top-up request between the model and a JSON object that holds a nested
 * amount object and a nested userIdentity object. Reading takes the two nested objects first, then
 * the payment list, and builds the request in one constructor call. Writing builds the two nested
 * objects first and then attaches them to the outer object. Required values use org.json
 * accessors, which throw JSONException when a key is absent. The account ids use the base
 * getString helper, so they may be absent.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequest;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a top-up request to the payment server's JSON; the payments go through the converter
 * registered for Payment.
 */
public class TopUpStoredValueRequestConverter extends BaseConverter<TopUpStoredValueRequest> {

    /**
     * amount names both the outer key that holds the money object and the inner key that holds its
     * number. The shape is therefore {"amount": {"amount": 500, "currencyCode": ...}}.
     */
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_PAYMENTS = "payments";
    private static final String KEY_TYPE = "type";
    private static final String KEY_REQUEST_REFERENCE = "requestReference";
    private static final String KEY_LEDGER_POSITION = "ledgerPosition";
    /**
     * accountId appears twice: once on the request itself and once inside userIdentity. Each is
     * read and written independently of the other.
     */
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_USER_IDENTITY = "userIdentity";
    private static final String KEY_APP_ID = "appId";

    TopUpStoredValueRequestConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TopUpStoredValueRequest.class);
    }

    @Nonnull
    @Override
    protected TopUpStoredValueRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Both nested objects are required. JSONObject.getJSONObject throws JSONException when
        // amount or userIdentity is missing or is not an object, and that happens before any other
        // field is read.
        final JSONObject amountObject = jsonObject.getJSONObject(KEY_AMOUNT);
        final JSONObject userIdentityObject = jsonObject.getJSONObject(KEY_USER_IDENTITY);
        // Payments go through the base getJSONArray helper by element class. A null result for a
        // missing array becomes an empty list in the constructor call below.
        final List<Payment> payments = getJSONArray(jsonObject, KEY_PAYMENTS, Payment.class);
        // Inside amount, both the number and the currency code are required. On the outer object,
        // type, requestReference and ledgerPosition are required, while the outer accountId and
        // both identity fields may be missing.
        return new TopUpStoredValueRequest(
                new Money(amountObject.getLong(KEY_AMOUNT), amountObject.getString(KEY_CURRENCY_CODE)),
                payments == null ? Collections.<Payment>emptyList() : payments,
                jsonObject.getString(KEY_TYPE),
                jsonObject.getString(KEY_REQUEST_REFERENCE),
                jsonObject.getString(KEY_LEDGER_POSITION),
                getString(jsonObject, KEY_ACCOUNT_ID),
                new UserIdentity(
                        getString(userIdentityObject, KEY_APP_ID),
                        getString(userIdentityObject, KEY_ACCOUNT_ID)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TopUpStoredValueRequest request)
            throws JSONException {
        // The Money and UserIdentity are dereferenced without null checks, so getAmount() and
        // getUserIdentity() must return non-null values or a NullPointerException follows.
        final JSONObject amountObject = new JSONObject();
        amountObject.put(KEY_AMOUNT, request.getAmount().getAmount());
        amountObject.put(KEY_CURRENCY_CODE, request.getAmount().getCurrencyCode());

        final JSONObject userIdentityObject = new JSONObject();
        putString(userIdentityObject, KEY_APP_ID, request.getUserIdentity().getAppId());
        putString(userIdentityObject, KEY_ACCOUNT_ID, request.getUserIdentity().getAccountId());

        final JSONObject jsonObject = new JSONObject();
        // amount and userIdentity are added with plain put because they are JSONObjects built just
        // above, not models that need a converter.
        jsonObject.put(KEY_AMOUNT, amountObject);
        putJSONArray(jsonObject, KEY_PAYMENTS, request.getPayments());
        putString(jsonObject, KEY_TYPE, request.getType());
        putString(jsonObject, KEY_REQUEST_REFERENCE, request.getRequestReference());
        putString(jsonObject, KEY_LEDGER_POSITION, request.getLedgerPosition());
        putString(jsonObject, KEY_ACCOUNT_ID, request.getAccountId());
        jsonObject.put(KEY_USER_IDENTITY, userIdentityObject);
        return jsonObject;
    }
}
