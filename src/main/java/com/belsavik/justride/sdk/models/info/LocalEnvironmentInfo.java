/*
 * Immutable snapshot of environment values, made only through the nested Builder because the
 * constructor is private. Setters on the builder collect values, build reads them all once into a
 * new instance, and the getters hand them back. The class overrides neither equals nor hashCode,
 * so two instances are equal only when they are the same object.
 */
package com.belsavik.justride.sdk.models.info;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Describes the app, the device and the SDK at the moment it was collected, as sent in the headers
 * of requests to the servers. Built with {@link Builder}; a value that is not set is null.
 */
public class LocalEnvironmentInfo {

    @Nullable
    private final String appBuildNumber;
    @Nullable
    private final String appId;
    @Nullable
    private final String appVersion;
    @Nullable
    private final String brandId;
    @Nullable
    private final String buildStage;
    @Nullable
    private final String clientId;
    @Nullable
    private final String deviceId;
    @Nullable
    private final String deviceModel;
    @Nullable
    private final String locale;
    @Nullable
    private final String platformName;
    @Nullable
    private final String sdkVersion;
    @Nullable
    private final Date deviceDate;
    @Nullable
    private final String deviceTimeZone;
    @Nullable
    private final String userAgent;

    /**
     * Reads every builder field once, so setter calls made on the builder after build do not
     * change this instance; the same builder can then build another instance that differs only in
     * the values set since.
     */
    private LocalEnvironmentInfo(@Nonnull final Builder builder) {
        this.appBuildNumber = builder.appBuildNumber;
        this.appId = builder.appId;
        this.appVersion = builder.appVersion;
        this.brandId = builder.brandId;
        this.buildStage = builder.buildStage;
        this.clientId = builder.clientId;
        this.deviceId = builder.deviceId;
        this.deviceModel = builder.deviceModel;
        this.locale = builder.locale;
        this.platformName = builder.platformName;
        this.sdkVersion = builder.sdkVersion;
        // Only the date passes through CopyUtils.nullableCopyOf; every other field is a String
        // stored as given.
        this.deviceDate = CopyUtils.nullableCopyOf(builder.deviceDate);
        this.deviceTimeZone = builder.deviceTimeZone;
        this.userAgent = builder.userAgent;
    }

    /**
     * @return the app's build number, for example "42".
     */
    @Nullable
    public String getAppBuildNumber() {
        return appBuildNumber;
    }

    /**
     * @return the identifier the broker gave this app installation.
     */
    @Nullable
    public String getAppId() {
        return appId;
    }

    /**
     * @return the app's version, for example "2.1".
     */
    @Nullable
    public String getAppVersion() {
        return appVersion;
    }

    @Nullable
    public String getBrandId() {
        return brandId;
    }

    /**
     * @return the server environment of the configuration, for example "prod".
     */
    @Nullable
    public String getBuildStage() {
        return buildStage;
    }

    /**
     * @return the identifier of the app, its package name on Android.
     */
    @Nullable
    public String getClientId() {
        return clientId;
    }

    @Nullable
    public String getDeviceId() {
        return deviceId;
    }

    @Nullable
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * @return the device's locale, for example "en_GB".
     */
    @Nullable
    public String getLocale() {
        return locale;
    }

    /**
     * @return the platform's name and version, for example "Android 13".
     */
    @Nullable
    public String getPlatformName() {
        return platformName;
    }

    @Nullable
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * @return the device's date and time when the information was collected.
     */
    @Nullable
    public Date getDeviceDate() {
        // Goes through CopyUtils.nullableCopyOf again on the way out, matching the call in the
        // constructor.
        return CopyUtils.nullableCopyOf(deviceDate);
    }

    /**
     * @return the device's time zone id, for example "Europe/London".
     */
    @Nullable
    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    @Nullable
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Builds LocalEnvironmentInfo.
     */
    public static class Builder {

        @Nullable
        private String appBuildNumber;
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
        @Nullable
        private String locale;
        @Nullable
        private String platformName;
        @Nullable
        private String sdkVersion;
        @Nullable
        private Date deviceDate;
        @Nullable
        private String deviceTimeZone;
        @Nullable
        private String userAgent;

        /**
         * Each setter stores its argument, null included, and returns this so calls can be
         * chained; calling a setter twice keeps the last value.
         */
        @Nonnull
        public Builder setAppBuildNumber(@Nullable final String appBuildNumber) {
            this.appBuildNumber = appBuildNumber;
            return this;
        }

        @Nonnull
        public Builder setAppId(@Nullable final String appId) {
            this.appId = appId;
            return this;
        }

        @Nonnull
        public Builder setAppVersion(@Nullable final String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        @Nonnull
        public Builder setBrandId(@Nullable final String brandId) {
            this.brandId = brandId;
            return this;
        }

        @Nonnull
        public Builder setBuildStage(@Nullable final String buildStage) {
            this.buildStage = buildStage;
            return this;
        }

        @Nonnull
        public Builder setClientId(@Nullable final String clientId) {
            this.clientId = clientId;
            return this;
        }

        @Nonnull
        public Builder setDeviceId(@Nullable final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @Nonnull
        public Builder setDeviceModel(@Nullable final String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        @Nonnull
        public Builder setLocale(@Nullable final String locale) {
            this.locale = locale;
            return this;
        }

        @Nonnull
        public Builder setPlatformName(@Nullable final String platformName) {
            this.platformName = platformName;
            return this;
        }

        @Nonnull
        public Builder setSdkVersion(@Nullable final String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * The builder keeps this Date reference as given until build passes it through
         * CopyUtils.nullableCopyOf.
         */
        @Nonnull
        public Builder setDeviceDate(@Nullable final Date deviceDate) {
            this.deviceDate = deviceDate;
            return this;
        }

        @Nonnull
        public Builder setDeviceTimeZone(@Nullable final String deviceTimeZone) {
            this.deviceTimeZone = deviceTimeZone;
            return this;
        }

        @Nonnull
        public Builder setUserAgent(@Nullable final String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so build may be called
         * more than once.
         */
        @Nonnull
        public LocalEnvironmentInfo build() {
            return new LocalEnvironmentInfo(this);
        }
    }
}
