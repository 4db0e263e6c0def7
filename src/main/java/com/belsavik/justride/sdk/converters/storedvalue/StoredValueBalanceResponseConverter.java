/*
 * Converts a stored value balance between its JSON object and its model form, in both directions,
 * through the BaseConverter hooks. On read, the nested pots object is fetched by class through
 * getJSONObject, and the parse fails with a JSONException when it is absent. On write, the same
 * four keys are emitted, with pots handed to putJSONObject so its own converter shapes it.
 */
package com.belsavik.justride.sdk.converters.storedvalue;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.storedvalue.StoredValueBalanceResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.StoredValuePots;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the stored value balance to JSON: {"pots": {...}, "ledgerPosition": "...",
 * "healthStatus": "...", "status": "..."}. Only ledgerPosition may be left out.
 */
public class StoredValueBalanceResponseConverter extends BaseConverter<StoredValueBalanceResponse> {

    private static final String KEY_POTS = "pots";
    private static final String KEY_LEDGER_POSITION = "ledgerPosition";
    private static final String KEY_HEALTH_STATUS = "healthStatus";
    private static final String KEY_STATUS = "status";

    /**
     * The constructor is package-private, so only code in this package, such as
     * StoredValueConvertersProvider, can build the converter.
     */
    StoredValueBalanceResponseConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, StoredValueBalanceResponse.class);
    }

    @Nonnull
    @Override
    protected StoredValueBalanceResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // getJSONObject can return null, as this check shows, when pots is missing. The null is
        // turned into a JSONException so a balance is never built without pots.
        final StoredValuePots pots = getJSONObject(jsonObject, KEY_POTS, StoredValuePots.class);
        if (pots == null) {
            throw new JSONException("No value for " + KEY_POTS + ".");
        }
        // ledgerPosition goes through the getString helper and may be absent. healthStatus and
        // status use JSONObject.getString, which throws JSONException on a missing key, so a
        // balance lacking either of them fails to parse.
        return new StoredValueBalanceResponse(
                pots,
                getString(jsonObject, KEY_LEDGER_POSITION),
                jsonObject.getString(KEY_HEALTH_STATUS),
                jsonObject.getString(KEY_STATUS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final StoredValueBalanceResponse response)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The keys written here are the same ones read above, so a balance written by this
        // converter can be read back by it.
        putJSONObject(jsonObject, KEY_POTS, response.getPots());
        putString(jsonObject, KEY_LEDGER_POSITION, response.getLedgerPosition());
        putString(jsonObject, KEY_HEALTH_STATUS, response.getHealthStatus());
        putString(jsonObject, KEY_STATUS, response.getStatus());
        return jsonObject;
    }
}
