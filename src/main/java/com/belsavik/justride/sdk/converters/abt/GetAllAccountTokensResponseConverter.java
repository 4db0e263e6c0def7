/*
 * Converts between JSON and GetAllAccountTokensResponse. That JSON holds one nested
 * primaryTapAndRideToken object and a tokens array, and both are typed as AccountTokenInternal.
 * Nested values go through the base converter's object and array helpers instead of being built
 * field by field here.
 */
package com.belsavik.justride.sdk.converters.abt;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.abt.AccountTokenInternal;
import com.belsavik.justride.sdk.internal.models.abt.GetAllAccountTokensResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllAccountTokensResponseConverter extends BaseConverter<GetAllAccountTokensResponse> {

    private static final String KEY_PRIMARY_TAP_AND_RIDE_TOKEN = "primaryTapAndRideToken";
    private static final String KEY_TOKENS = "tokens";

    GetAllAccountTokensResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, GetAllAccountTokensResponse.class);
    }

    @Nonnull
    @Override
    protected GetAllAccountTokensResponse convertJSONObjectToModel(@Nonnull JSONObject jsonObject) throws JSONException {
        // The AccountTokenInternal.class argument gives the base helpers the target type for the
        // nested object and for each element of the array. The constructor takes the primary token
        // first and the list second.
        return new GetAllAccountTokensResponse(getJSONObject(jsonObject, KEY_PRIMARY_TAP_AND_RIDE_TOKEN, AccountTokenInternal.class),
                getJSONArray(jsonObject, KEY_TOKENS, AccountTokenInternal.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull GetAllAccountTokensResponse getAllAccountTokensResponse)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // The primary token is written as a nested object under its own key, not merged into the
        // top level.
        putJSONObject(jsonObject, KEY_PRIMARY_TAP_AND_RIDE_TOKEN, getAllAccountTokensResponse.getPrimaryTapAndRideToken());
        // The token list is written as a JSON array under tokens. This mirrors getJSONArray in the
        // read direction.
        putJSONArray(jsonObject, KEY_TOKENS, getAllAccountTokensResponse.getTokens());

        return jsonObject;
    }

}
