/*
 * Answers PlatformInfo queries for an Android app. The brand and server environment are fixed by
 * the constructor, and the device id comes from the AndroidDeviceIdSupplier. Build supplies the
 * device model and OS release, and the version code and name come from the PackageManager entry
 * for the app's own package. That entry is looked up again on every call and nothing is cached. A
 * failed lookup gives null, not an exception. getPlatformNameAndVersion is composed from the two
 * other platform getters.
 */
package com.belsavik.justride.sdk.platform.info;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Describes the Android app and device the SDK runs in, and the brand and server environment of
 * its configuration. The app is identified by its package name, version name and version code.
 */
public class AndroidInfo implements PlatformInfo {

    private static final String PLATFORM_NAME = "Android";

    @Nonnull
    private final Application application;
    @Nonnull
    private final AndroidDeviceIdSupplier androidDeviceIdSupplier;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final String serverEnvironment;

    public AndroidInfo(
            @Nonnull final Application application,
            @Nonnull final AndroidDeviceIdSupplier androidDeviceIdSupplier,
            @Nonnull final String brandId,
            @Nonnull final String serverEnvironment
    ) {
        this.application = application;
        this.androidDeviceIdSupplier = androidDeviceIdSupplier;
        this.brandId = brandId;
        this.serverEnvironment = serverEnvironment;
    }

    @Nonnull
    @Override
    public Result<String> getDeviceId() {
        // The Result is built with no failure part, so whatever the supplier returns is passed on
        // as the success value and a problem reading the id is not reported here.
        return new Result<>(androidDeviceIdSupplier.get(), null);
    }

    /**
     * @return the app's version code, for example "42", or null when the package is unknown.
     */
    @Nullable
    @Override
    public String getAppBuildNumber() {
        final PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return null;
        }
        // The long version code is turned into text, so a code of 42 gives "42".
        return String.valueOf(getVersionCode(packageInfo));
    }

    /**
     * @return the app's version name, for example "2.1", or null when it has none.
     */
    @Nullable
    @Override
    public String getAppVersion() {
        final PackageInfo packageInfo = getPackageInfo();
        // versionName may itself be null for a package that declares none, so null here means
        // either no package entry or no version name.
        return packageInfo == null ? null : packageInfo.versionName;
    }

    @Nonnull
    @Override
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    @Override
    public String getServerEnvironment() {
        return serverEnvironment;
    }

    /**
     * @return the app's package name.
     */
    @Nonnull
    @Override
    public String getClientId() {
        return application.getPackageName();
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Nonnull
    @Override
    public String getPlatformName() {
        return PLATFORM_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    @Nonnull
    @Override
    public String getPlatformNameAndVersion() {
        // For example, "Android" and a release of "13" give "Android 13".
        return getPlatformName() + " " + getPlatformVersion();
    }

    @Nullable
    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for no optional details, because only the version fields are read. A
            // missing package is turned into null so that both version getters can return null
            // instead of throwing.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static long getVersionCode(@Nonnull final PackageInfo packageInfo) {
        // getLongVersionCode exists only from API 28. Below that, the deprecated int versionCode
        // is read and widened to long.
        if (Build.VERSION.SDK_INT >= 28) { // Pie
            return packageInfo.getLongVersionCode();
        }
        return packageInfo.versionCode;
    }
}
