/*
 * Converts the 3DS challenge part of a purchase answer between a Pay3DSChallengeResponse and JSON:
 * a challenge type string and a nested ChallengeV1 object.
 */
package com.belsavik.justride.sdk.converters.purchase;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.ChallengeV1;
import com.belsavik.justride.sdk.internal.models.purchase.Pay3DSChallengeResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the challenge of a purchase answer: {"challengeType": "3DS1", "challengeV1": {...}}.
 */
public class Pay3DSChallengeResponseConverter extends BaseConverter<Pay3DSChallengeResponse> {

    private static final String KEY_CHALLENGE_TYPE = "challengeType";
    private static final String KEY_CHALLENGE_V1 = "challengeV1";

    Pay3DSChallengeResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Pay3DSChallengeResponse.class);
    }

    @Nonnull
    @Override
    protected Pay3DSChallengeResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The challenge type is taken as a string and is not compared to any value. Neither field
        // passes through required, so this method accepts any type string and a missing
        // challengeV1 alike. The nested object is read with ChallengeV1.class.
        return new Pay3DSChallengeResponse(
                getString(jsonObject, KEY_CHALLENGE_TYPE),
                getJSONObject(jsonObject, KEY_CHALLENGE_V1, ChallengeV1.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Pay3DSChallengeResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Writing mirrors reading under the same two keys.
        putString(jsonObject, KEY_CHALLENGE_TYPE, model.getChallengeType());
        putJSONObject(jsonObject, KEY_CHALLENGE_V1, model.getChallengeV1());
        return jsonObject;
    }
}
