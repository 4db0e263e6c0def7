/*
 * Maps a single broker error entry. BrokerResponseConverter reads and writes the errors array as
 * BrokerError items, and this class handles the three fields of each item.
 */
package com.belsavik.justride.sdk.converters.network;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.network.BrokerError;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one entry of a broker answer's error list: {"domain": "...", "code": 102,
 * "message": "..."}.
 */
public class BrokerErrorConverter extends BaseConverter<BrokerError> {

    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    BrokerErrorConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, BrokerError.class);
    }

    @Nonnull
    @Override
    protected BrokerError convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The reads follow the constructor order: domain, code, message. code is read with the
        // base helper getInteger rather than org.json's getInt, which throws for a missing key.
        return new BrokerError(
                getString(jsonObject, KEY_DOMAIN),
                getInteger(jsonObject, KEY_CODE),
                getString(jsonObject, KEY_MESSAGE)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final BrokerError brokerError)
            throws JSONException {
        // Writes the same three keys the read uses, so an error written here reads back with the
        // same domain, code and message.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_DOMAIN, brokerError.getDomain());
        putInteger(jsonObject, KEY_CODE, brokerError.getCode());
        putString(jsonObject, KEY_MESSAGE, brokerError.getMessage());
        return jsonObject;
    }
}
