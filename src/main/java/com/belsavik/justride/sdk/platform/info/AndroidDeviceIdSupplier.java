/*
 * Returns a device identifier, preferring the Android ID and otherwise using a UUID stored once in
 * private shared preferences and reused on later calls.
 */
package com.belsavik.justride.sdk.platform.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Supplies the device's Android ID, or where the platform gives none, a random one made once and
 * kept in the app's private preferences.
 */
public class AndroidDeviceIdSupplier {

    private static final String PREFERENCES_NAME = "com.belsavik.justride.sdk.device";
    private static final String DEVICE_ID_KEY = "deviceId";

    @Nonnull
    private final Context context;

    public AndroidDeviceIdSupplier(@Nonnull final Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    @Nonnull
    public synchronized String get() {
        final String androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        // Null and empty both count as having no Android ID, which sends the call to the stored
        // fallback.
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }

        final SharedPreferences preferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(DEVICE_ID_KEY, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so later calls in this process read the same ID.
            preferences.edit().putString(DEVICE_ID_KEY, deviceId).apply();
        }
        return deviceId;
    }
}
