/*
 * Converts the header sent with each broker request between a RequestHeader model and a JSON
 * object, in both directions. Fifteen string fields are copied one at a time. Reading builds an
 * empty RequestHeader and fills it through its setters, and writing builds a fresh JSONObject and
 * adds each getter's value. Both directions use the same key constants in the same order, so a
 * written field is read back from the key it was written under. No field passes through required,
 * so this converter checks none of them for presence.
 */
package com.belsavik.justride.sdk.converters.network;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.network.RequestHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the broker request header; each field is a string under the key of its own name, and a
 * null field is left out.
 */
public class RequestHeaderConverter extends BaseConverter<RequestHeader> {

    /**
     * These are the JSON field names, and reading and writing share them, so renaming a constant
     * changes both directions at once and keeps them matched.
     */
    private static final String KEY_SESSION_TOKEN = "sessionToken";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_BRAND_ID = "brandId";
    private static final String KEY_BUILD_STAGE = "buildStage";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_DEVICE_MODEL = "deviceModel";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_PLATFORM_NAME = "platformName";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_TIMESTAMP_UTC = "timestampUTC";
    private static final String KEY_TIME_ZONE = "timeZone";
    private static final String KEY_USER_AGENT = "userAgent";
    private static final String KEY_REPORTING_CHANNEL = "reportingChannel";

    /**
     * The constructor is package-private, so only code in this package can create the converter;
     * it hands the JSON converter and the model class to BaseConverter.
     */
    RequestHeaderConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, RequestHeader.class);
    }

    /**
     * Reads each key with getString and stores the result through the matching setter on one
     * mutable header; if any read throws JSONException, it propagates and the partly filled header
     * is never returned.
     */
    @Nonnull
    @Override
    protected RequestHeader convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        final RequestHeader header = new RequestHeader();
        header.setSessionToken(getString(jsonObject, KEY_SESSION_TOKEN));
        header.setAppId(getString(jsonObject, KEY_APP_ID));
        header.setAppVersion(getString(jsonObject, KEY_APP_VERSION));
        header.setBrandId(getString(jsonObject, KEY_BRAND_ID));
        header.setBuildStage(getString(jsonObject, KEY_BUILD_STAGE));
        header.setClientId(getString(jsonObject, KEY_CLIENT_ID));
        header.setDeviceId(getString(jsonObject, KEY_DEVICE_ID));
        header.setDeviceModel(getString(jsonObject, KEY_DEVICE_MODEL));
        header.setLocale(getString(jsonObject, KEY_LOCALE));
        header.setPlatformName(getString(jsonObject, KEY_PLATFORM_NAME));
        header.setSdkVersion(getString(jsonObject, KEY_SDK_VERSION));
        header.setTimestampUTC(getString(jsonObject, KEY_TIMESTAMP_UTC));
        header.setTimeZone(getString(jsonObject, KEY_TIME_ZONE));
        header.setUserAgent(getString(jsonObject, KEY_USER_AGENT));
        header.setReportingChannel(getString(jsonObject, KEY_REPORTING_CHANNEL));
        return header;
    }

    /**
     * Writes each getter's value under the same key that reading uses; the JSONObject is new on
     * every call, so no state is shared between conversions.
     */
    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RequestHeader header)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_SESSION_TOKEN, header.getSessionToken());
        putString(jsonObject, KEY_APP_ID, header.getAppId());
        putString(jsonObject, KEY_APP_VERSION, header.getAppVersion());
        putString(jsonObject, KEY_BRAND_ID, header.getBrandId());
        putString(jsonObject, KEY_BUILD_STAGE, header.getBuildStage());
        putString(jsonObject, KEY_CLIENT_ID, header.getClientId());
        putString(jsonObject, KEY_DEVICE_ID, header.getDeviceId());
        putString(jsonObject, KEY_DEVICE_MODEL, header.getDeviceModel());
        putString(jsonObject, KEY_LOCALE, header.getLocale());
        putString(jsonObject, KEY_PLATFORM_NAME, header.getPlatformName());
        putString(jsonObject, KEY_SDK_VERSION, header.getSdkVersion());
        putString(jsonObject, KEY_TIMESTAMP_UTC, header.getTimestampUTC());
        putString(jsonObject, KEY_TIME_ZONE, header.getTimeZone());
        putString(jsonObject, KEY_USER_AGENT, header.getUserAgent());
        putString(jsonObject, KEY_REPORTING_CHANNEL, header.getReportingChannel());
        return jsonObject;
    }
}
