/*
 * Maps the device switch details of a login result: one device name string and two integer
 * counters. The counters are read leniently, and all three fields are written through the base
 * class's helpers.
 */
package com.belsavik.justride.sdk.converters.account;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.account.AdditionalInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the device switch details of a login result. A missing count is read as 0.
 */
public class AdditionalInfoConverter extends BaseConverter<AdditionalInfo> {

    private static final String KEY_ASSIGNED_DEVICE_NAME = "assignedDeviceName";
    private static final String KEY_REMAINING_CHANGES = "remainingChanges";
    private static final String KEY_NEXT_CHANGE_AVAILABLE_IN_DAYS = "nextChangeAvailableInDays";

    AdditionalInfoConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, AdditionalInfo.class);
    }

    @Nonnull
    @Override
    protected AdditionalInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        return new AdditionalInfo(
                getString(jsonObject, KEY_ASSIGNED_DEVICE_NAME),
                jsonObject.optInt(KEY_REMAINING_CHANGES, 0),
                jsonObject.optInt(KEY_NEXT_CHANGE_AVAILABLE_IN_DAYS, 0)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AdditionalInfo additionalInfo) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_ASSIGNED_DEVICE_NAME, additionalInfo.getAssignedDeviceName());
        // Both counters are written under the same keys that optInt reads, so values written here
        // are the ones read back.
        putInteger(jsonObject, KEY_REMAINING_CHANGES, additionalInfo.getRemainingChanges());
        putInteger(jsonObject, KEY_NEXT_CHANGE_AVAILABLE_IN_DAYS, additionalInfo.getNextChangeAvailableInDays());
        return jsonObject;
    }
}
