/*
 * Collects the fifteen string fields of a request header on one mutable object, filled field by
 * field through setters before the header is attached to a BrokerRequest. No setter checks or
 * formats its value. Equality and hashing cover every field, including the session token and the
 * timestamp, so headers built for different sends normally differ. Anyone adding a field must add
 * it to equals and to hashCode.
 */
package com.belsavik.justride.sdk.internal.models.network;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The "header" object of every broker request: who is asking (app id, device, session token) and
 * from what environment. Every field is a string and stays null until set.
 */
public class RequestHeader {

    /**
     * Null until setSessionToken is called. Nothing here copies a token from a ResponseHeader, so
     * storing a newly issued token is up to the caller.
     */
    @Nullable
    private String sessionToken;
    @Nullable
    private String appId;
    @Nullable
    private String appVersion;
    @Nullable
    private String brandId;
    @Nullable
    private String buildStage;
    @Nullable
    private String clientId;
    @Nullable
    private String deviceId;
    @Nullable
    private String deviceModel;
    /**
     * Stored as given; the underscore form described on getLocale is not enforced here.
     */
    @Nullable
    private String locale;
    @Nullable
    private String platformName;
    @Nullable
    private String sdkVersion;
    /**
     * A String, not a long, so the value is sent exactly as whoever set it formatted it; nothing
     * here checks that it is numeric.
     */
    @Nullable
    private String timestampUTC;
    @Nullable
    private String timeZone;
    @Nullable
    private String userAgent;
    @Nullable
    private String reportingChannel;

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Replaces the token outright; passing null clears it.
     */
    public void setSessionToken(@Nullable final String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    public void setAppId(@Nullable final String appId) {
        this.appId = appId;
    }

    @Nullable
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(@Nullable final String appVersion) {
        this.appVersion = appVersion;
    }

    @Nullable
    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(@Nullable final String brandId) {
        this.brandId = brandId;
    }

    @Nullable
    public String getBuildStage() {
        return buildStage;
    }

    public void setBuildStage(@Nullable final String buildStage) {
        this.buildStage = buildStage;
    }

    @Nullable
    public String getClientId() {
        return clientId;
    }

    public void setClientId(@Nullable final String clientId) {
        this.clientId = clientId;
    }

    @Nullable
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(@Nullable final String deviceId) {
        this.deviceId = deviceId;
    }

    @Nullable
    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(@Nullable final String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Language and country joined with an underscore, for example "en_GB".
     */
    @Nullable
    public String getLocale() {
        return locale;
    }

    /**
     * No format check is made, so any string, including an empty one, is kept.
     */
    public void setLocale(@Nullable final String locale) {
        this.locale = locale;
    }

    @Nullable
    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(@Nullable final String platformName) {
        this.platformName = platformName;
    }

    @Nullable
    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(@Nullable final String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * The device clock in epoch milliseconds as a decimal string, for example "1700000000000".
     */
    @Nullable
    public String getTimestampUTC() {
        return timestampUTC;
    }

    /**
     * A new timestamp changes equals and hashCode. A header used as a map key or set member must
     * not be updated after it is stored.
     */
    public void setTimestampUTC(@Nullable final String timestampUTC) {
        this.timestampUTC = timestampUTC;
    }

    @Nullable
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(@Nullable final String timeZone) {
        this.timeZone = timeZone;
    }

    @Nullable
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(@Nullable final String userAgent) {
        this.userAgent = userAgent;
    }

    @Nullable
    public String getReportingChannel() {
        return reportingChannel;
    }

    public void setReportingChannel(@Nullable final String reportingChannel) {
        this.reportingChannel = reportingChannel;
    }

    /**
     * Compares all fifteen fields pairwise with Objects.equals, so null matches null and a null
     * field never throws. Because of the class check, a subclass instance never equals a plain
     * RequestHeader.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final RequestHeader that = (RequestHeader) o;
        return Objects.equals(sessionToken, that.sessionToken)
                && Objects.equals(appId, that.appId)
                && Objects.equals(appVersion, that.appVersion)
                && Objects.equals(brandId, that.brandId)
                && Objects.equals(buildStage, that.buildStage)
                && Objects.equals(clientId, that.clientId)
                && Objects.equals(deviceId, that.deviceId)
                && Objects.equals(deviceModel, that.deviceModel)
                && Objects.equals(locale, that.locale)
                && Objects.equals(platformName, that.platformName)
                && Objects.equals(sdkVersion, that.sdkVersion)
                && Objects.equals(timestampUTC, that.timestampUTC)
                && Objects.equals(timeZone, that.timeZone)
                && Objects.equals(userAgent, that.userAgent)
                && Objects.equals(reportingChannel, that.reportingChannel);
    }

    /**
     * Hashes exactly the fields equals compares. A new field must go into both, since hashing a
     * field that equals ignores would let equal headers hash differently.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sessionToken, appId, appVersion, brandId, buildStage, clientId,
                deviceId, deviceModel, locale, platformName, sdkVersion, timestampUTC, timeZone,
                userAgent, reportingChannel);
    }
}
