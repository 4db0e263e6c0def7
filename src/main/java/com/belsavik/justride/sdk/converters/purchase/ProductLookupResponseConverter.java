/*
 * Translates the body of a product lookup answer between ProductLookupResponse and JSON, through
 * the convertBody overloads of BrokerResponseConverter. The products array holds ProductInternal
 * entries.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.orEmpty;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.purchase.ProductInternal;
import com.belsavik.justride.sdk.internal.models.purchase.ProductLookupResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the body of the broker's product lookup answer: {"products": [...]}.
 */
public class ProductLookupResponseConverter extends BrokerResponseConverter<ProductLookupResponse> {

    private static final String KEY_PRODUCTS = "products";

    ProductLookupResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ProductLookupResponse.class);
    }

    @Override
    protected ProductLookupResponse convertBody(final JSONObject jsonObject) throws JSONException {
        // An absent or null products key yields the shared immutable empty list. A lookup that
        // found nothing therefore looks the same to callers as one with no products field at all.
        return new ProductLookupResponse(
                orEmpty(getJSONArray(jsonObject, KEY_PRODUCTS, ProductInternal.class)));
    }

    @Override
    protected JSONObject convertBody(final ProductLookupResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_PRODUCTS, model.getProducts());
        return jsonObject;
    }
}
