/*
 * Converts a version 1 3DS challenge between a ChallengeV1 and JSON. The four string fields
 * acsUrl, paReq, md and termUrl are passed to the constructor in that fixed order.
 */
package com.belsavik.justride.sdk.converters.purchase;

import static com.belsavik.justride.sdk.converters.purchase.PurchaseConverterHelpers.required;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.purchase.ChallengeV1;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a 3DS version 1 challenge: {"acsUrl", "paReq", "md", "termUrl"}.
 */
public class ChallengeV1Converter extends BaseConverter<ChallengeV1> {

    private static final String KEY_ACS_URL = "acsUrl";
    private static final String KEY_PA_REQ = "paReq";
    private static final String KEY_MD = "md";
    private static final String KEY_TERM_URL = "termUrl";

    ChallengeV1Converter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ChallengeV1.class);
    }

    @Nonnull
    @Override
    protected ChallengeV1 convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // acsUrl and paReq pass through required with their key names, while md and termUrl do
        // not, so only the first two are insisted on when a challenge is read. The argument order
        // must match the ChallengeV1 constructor.
        return new ChallengeV1(
                required(getString(jsonObject, KEY_ACS_URL), KEY_ACS_URL),
                required(getString(jsonObject, KEY_PA_REQ), KEY_PA_REQ),
                getString(jsonObject, KEY_MD),
                getString(jsonObject, KEY_TERM_URL));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ChallengeV1 model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Writing puts all four values under the same keys that reading uses, one putString per
        // field.
        putString(jsonObject, KEY_ACS_URL, model.getAcsUrl());
        putString(jsonObject, KEY_PA_REQ, model.getPaReq());
        putString(jsonObject, KEY_MD, model.getMd());
        putString(jsonObject, KEY_TERM_URL, model.getTermUrl());
        return jsonObject;
    }
}
