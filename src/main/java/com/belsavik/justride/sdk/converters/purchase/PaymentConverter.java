/*
 * Converts a Payment to and from JSON: an integer amount, exactly one payment method stored under
 * a key that names its kind, and optional 3DS options. Reading picks the method by which key holds
 * a value and converts it with the matching model class, while writing picks the key from the
 * method's runtime class. Both directions throw JSONException when no known kind matches, so a new
 * PaymentMethod subtype needs a branch on each side.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.justride.sdk.internal.models.purchase.GooglePayToken;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentMethod;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCard;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one payment; the key of its payment method ("newCard", "savedCard" or "googlePayToken")
 * names its kind.
 */
public class PaymentConverter extends BaseConverter<Payment> {

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_NEW_CARD = "newCard";
    private static final String KEY_SAVED_CARD = "savedCard";
    private static final String KEY_GOOGLE_PAY_TOKEN = "googlePayToken";
    private static final String KEY_AUTH_3DS_OPTIONS = "auth3DSOptions";

    PaymentConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Payment.class);
    }

    @Nonnull
    @Override
    protected Payment convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // isNull treats a missing key and a JSON null alike, so the first key with a real value
        // wins. The checks run newCard, then savedCard, then googlePayToken, so JSON that carries
        // both newCard and savedCard reads as a NewCard.
        final PaymentMethod paymentMethod;
        if (!jsonObject.isNull(KEY_NEW_CARD)) {
            paymentMethod = getJSONObject(jsonObject, KEY_NEW_CARD, NewCard.class);
        } else if (!jsonObject.isNull(KEY_SAVED_CARD)) {
            paymentMethod = getJSONObject(jsonObject, KEY_SAVED_CARD, SavedCard.class);
        } else if (!jsonObject.isNull(KEY_GOOGLE_PAY_TOKEN)) {
            paymentMethod = getJSONObject(jsonObject, KEY_GOOGLE_PAY_TOKEN, GooglePayToken.class);
        } else {
            // Throwing here means a payment without any method is never built.
            throw new JSONException("No payment method in payment.");
        }
        // The amount is an integer that passes through required with its key name, while the 3DS
        // options are read without required.
        return new Payment(
                required(getInteger(jsonObject, KEY_AMOUNT), KEY_AMOUNT),
                paymentMethod,
                getJSONObject(jsonObject, KEY_AUTH_3DS_OPTIONS, Auth3DSOptions.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Payment model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_AMOUNT, model.getAmount());
        final PaymentMethod paymentMethod = model.getPaymentMethod();
        // The instanceof chain is the write-side counterpart of the key checks above. Each branch
        // passes the method on unchanged, and putJSONObject writes it under the key of its kind.
        if (paymentMethod instanceof NewCard) {
            putJSONObject(jsonObject, KEY_NEW_CARD, paymentMethod);
        } else if (paymentMethod instanceof SavedCard) {
            putJSONObject(jsonObject, KEY_SAVED_CARD, paymentMethod);
        } else if (paymentMethod instanceof GooglePayToken) {
            putJSONObject(jsonObject, KEY_GOOGLE_PAY_TOKEN, paymentMethod);
        } else {
            throw new JSONException("Unknown payment method " + paymentMethod.getClass().getName());
        }
        // The 3DS options are written last, under the same key that reading uses.
        putJSONObject(jsonObject, KEY_AUTH_3DS_OPTIONS, model.getAuth3DSOptions());
        return jsonObject;
    }
}
