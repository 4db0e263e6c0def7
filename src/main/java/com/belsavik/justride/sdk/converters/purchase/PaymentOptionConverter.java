/*
 * Converts one payment option of the payment server between a PaymentOption and JSON. Reading
 * hands eight values to the PaymentOption constructor in a fixed order: the type, two flags, the
 * gateway and merchant id strings, two string lists and a list of PaymentOptionSubitem entries.
 * Writing puts each getter's value under the same key. Each list is read with its element class,
 * so items are converted as nested subitem objects while networks and methods stay strings.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;
import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionSubitem;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one payment option of the payment server: {"type", "canSave", "supports3ds", "gateway",
 * "gatewayMerchantId", "networks", "methods", "items"}; absent lists read as empty.
 */
public class PaymentOptionConverter extends BaseConverter<PaymentOption> {

    private static final String KEY_TYPE = "type";
    private static final String KEY_CAN_SAVE = "canSave";
    /**
     * This key spells 3ds in lower case, unlike the 3DS keys elsewhere in this package; reading
     * and writing both use this constant.
     */
    private static final String KEY_SUPPORTS3DS = "supports3ds";
    private static final String KEY_GATEWAY = "gateway";
    private static final String KEY_GATEWAY_MERCHANT_ID = "gatewayMerchantId";
    private static final String KEY_NETWORKS = "networks";
    private static final String KEY_METHODS = "methods";
    private static final String KEY_ITEMS = "items";

    PaymentOptionConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, PaymentOption.class);
    }

    @Nonnull
    @Override
    protected PaymentOption convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Only the type goes through required with its key name. The two flags come from
        // getBoolean and the gateway strings from getString, so an option without a gateway still
        // reads.
        return new PaymentOption(
                required(getString(jsonObject, KEY_TYPE), KEY_TYPE),
                getBoolean(jsonObject, KEY_CAN_SAVE),
                getBoolean(jsonObject, KEY_SUPPORTS3DS),
                getString(jsonObject, KEY_GATEWAY),
                getString(jsonObject, KEY_GATEWAY_MERCHANT_ID),
                orEmpty(getJSONArray(jsonObject, KEY_NETWORKS, String.class)),
                orEmpty(getJSONArray(jsonObject, KEY_METHODS, String.class)),
                orEmpty(getJSONArray(jsonObject, KEY_ITEMS, PaymentOptionSubitem.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentOption model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TYPE, model.getType());
        // Both flags are written with putBoolean, the partner of getBoolean on the read side.
        putBoolean(jsonObject, KEY_CAN_SAVE, model.canSave());
        putBoolean(jsonObject, KEY_SUPPORTS3DS, model.supports3ds());
        putString(jsonObject, KEY_GATEWAY, model.getGateway());
        putString(jsonObject, KEY_GATEWAY_MERCHANT_ID, model.getGatewayMerchantId());
        // The three lists go back out through putJSONArray under the keys that reading uses.
        putJSONArray(jsonObject, KEY_NETWORKS, model.getNetworks());
        putJSONArray(jsonObject, KEY_METHODS, model.getMethods());
        putJSONArray(jsonObject, KEY_ITEMS, model.getItems());
        return jsonObject;
    }
}
