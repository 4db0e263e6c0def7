/*
 * Sets or clears FLAG_SECURE on an activity's window. The flag covers the whole window and stays
 * until it is cleared, so each preventScreenCapture needs a matching allowScreenCapture. The class
 * holds no state, so one instance serves every activity.
 */
package com.belsavik.justride.sdk.ui.base;

import android.app.Activity;
import android.view.WindowManager;

import javax.annotation.Nonnull;

/**
 * Keeps screens that show a live barcode out of screenshots, screen recordings and the recent
 * apps preview, by marking the activity's window as secure while the barcode is on screen.
 */
public class ScreenCapturePreventer {

    public void preventScreenCapture(@Nonnull final Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void allowScreenCapture(@Nonnull final Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
