/*
 * Declares what the SDK may ask of its host: who the app, device and platform are, and which brand
 * and server environment it is configured for. Only getDeviceId wraps its answer in a Result so
 * that a read failure can be reported. The other methods return plain strings, and AndroidInfo
 * leaves some of them nullable.
 */
package com.belsavik.justride.sdk.platform.info;

import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Describes the app, the device and the platform the SDK runs on, and the brand and server
 * environment it was configured for.
 */
public interface PlatformInfo {

    /**
     * @return the device's identifier, or a failure when it cannot be read.
     */
    @Nonnull
    Result<String> getDeviceId();

    /**
     * The app's build number as text; AndroidInfo gives null when its own package cannot be found.
     */
    String getAppBuildNumber();

    /**
     * The app's version name; AndroidInfo may give null.
     */
    String getAppVersion();

    String getBrandId();

    /**
     * @return the server environment of the configuration, such as "prod".
     */
    String getServerEnvironment();

    /**
     * AndroidInfo answers with the app's package name.
     */
    String getClientId();

    /**
     * AndroidInfo answers with Build.MODEL.
     */
    String getDeviceModel();

    /**
     * @return the platform's name, for example "Android".
     */
    String getPlatformName();

    /**
     * @return the platform's version, for example "13".
     */
    String getPlatformVersion();

    /**
     * @return the platform's name and version together, for example "Android 13".
     */
    String getPlatformNameAndVersion();
}
