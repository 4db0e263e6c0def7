/*
 * Parses the SDK configuration text into an SdkConfiguration in one pass, without any converter
 * registry. The required strings use getString, which throws when a key is absent. Optional
 * strings become null when missing, lists become empty, and the account-based ticketing flag
 * becomes false.
 */
package com.belsavik.justride.sdk.converters.config;

import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads an {@link SdkConfiguration} from the configuration file's JSON, each field named as its
 * getter names it; the first six fields must be there.
 */
public class SdkConfigurationConverter {

    /**
     * The constructor is private, so instances come only from create(). They hold no state, so one
     * instance can parse any number of texts.
     */
    private SdkConfigurationConverter() {
    }

    @Nonnull
    public static SdkConfigurationConverter create() {
        return new SdkConfigurationConverter();
    }

    /**
     * @throws JSONException when the text is not a JSON object, a field that must be there is
     *                       missing, or a field has the wrong type.
     */
    @Nonnull
    public SdkConfiguration convert(@Nonnull final String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object, before any field is read.
        final JSONObject jsonObject = new JSONObject(json);

        // Each setter takes one field, so the order of the calls does not change the result. The
        // boolean is true only when the key is present, not null and true, so {} and
        // {"accountBasedTicketingEnabled": null} both give false.
        return new SdkConfiguration.Builder()
                .setBrandId(jsonObject.getString("brandId"))
                .setBrandName(jsonObject.getString("brandName"))
                .setEnvironment(jsonObject.getString("environment"))
                .setHostname(jsonObject.getString("hostname"))
                .setTimeZone(jsonObject.getString("timeZone"))
                .setNetworkKey(jsonObject.getString("networkKey"))
                .setCountryCode(getOptionalString(jsonObject, "countryCode"))
                .setTrafficSource(getOptionalString(jsonObject, "trafficSource"))
                .setReportingChannel(getOptionalString(jsonObject, "reportingChannel"))
                .setExpiryDate(getOptionalString(jsonObject, "expiryDate"))
                .setMinimumVersion(getOptionalString(jsonObject, "minimumVersion"))
                .setCertificatePins(getStringList(jsonObject, "certificatePins"))
                .setApiEntitlements(getStringList(jsonObject, "apiEntitlements"))
                .setPurchaseModes(getStringList(jsonObject, "purchaseModes"))
                .setAccountBasedTicketingEnabled(
                        !jsonObject.isNull("accountBasedTicketingEnabled")
                                && jsonObject.getBoolean("accountBasedTicketingEnabled"))
                .build();
    }

    @Nullable
    private static String getOptionalString(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        // Absent and JSON null both map to null, instead of the exception that getString throws
        // for a missing key.
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    @Nonnull
    private static List<String> getStringList(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        final List<String> values = new ArrayList<>();
        // Absent or null keys give an empty mutable list, never null, so the builder always
        // receives a list. For example, "purchaseModes": ["a", "b"] gives [a, b].
        if (jsonObject.isNull(key)) {
            return values;
        }
        final JSONArray jsonArray = jsonObject.getJSONArray(key);
        // Elements are read by index, so the array order is kept. getJSONArray throws when the key
        // holds something other than an array.
        for (int index = 0; index < jsonArray.length(); index++) {
            values.add(jsonArray.getString(index));
        }
        return values;
    }
}
