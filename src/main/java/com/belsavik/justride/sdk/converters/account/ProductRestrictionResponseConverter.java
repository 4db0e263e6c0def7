/*
 * Converts the body of a broker response listing product restrictions. The body is a single
 * restrictions array of ProductRestrictionInternal items. The convertBody overloads are the
 * BrokerResponseConverter hooks for each direction.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.justride.sdk.internal.models.account.ProductRestrictionInternal;
import com.belsavik.justride.sdk.internal.models.account.ProductRestrictionResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRestrictionResponseConverter extends BrokerResponseConverter<ProductRestrictionResponse> {

    private static final String KEY_RESTRICTIONS = "restrictions";

    ProductRestrictionResponseConverter(JsonConverter jsonConverter) {
        super(jsonConverter, ProductRestrictionResponse.class);
    }

    @Override
    protected ProductRestrictionResponse convertBody(JSONObject body) throws JSONException {

        // The ProductRestrictionInternal.class argument gives the base array helper the type to
        // build for each array element.
        return new ProductRestrictionResponse(
                getJSONArray(body, KEY_RESTRICTIONS, ProductRestrictionInternal.class)
        );
    }

    @Override
    protected JSONObject convertBody(ProductRestrictionResponse productRestrictionResponse) throws JSONException {

        final JSONObject body = new JSONObject();

        // The restriction list from getProductRestrictions is written as a JSON array under
        // restrictions, mirroring the read side.
        putJSONArray(body, KEY_RESTRICTIONS, productRestrictionResponse.getProductRestrictions());

        return body;
    }
}
