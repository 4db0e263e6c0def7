/*
 * Fragment base that writes the owning SDK instance's identifier into the fragment arguments and
 * looks the instance up by that identifier on demand. The identifier must be written with
 * createBundle or putJustrideSDK before the fragment is shown, and the system keeps the arguments
 * when it recreates the fragment.
 */
package com.belsavik.justride.sdk.ui.base.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.exception.MissingSDKException;

import javax.annotation.Nonnull;

/**
 * Base of the SDK's fragments. Its arguments name the SDK instance it belongs to, so the fragment
 * finds that instance again after the system recreates it.
 */
public abstract class BaseFragment extends Fragment {

    private static final String SDK_IDENTIFIER_KEY = "JUSTRIDE_SDK_IDENTIFIER";

    /**
     * @return arguments naming the SDK instance, for a new fragment.
     */
    @Nonnull
    protected static Bundle createBundle(@Nonnull final AndroidJustRideSdk justRideSdk) {
        final Bundle bundle = new Bundle();
        putJustrideSDK(bundle, justRideSdk);
        return bundle;
    }

    /**
     * Adds the SDK instance's identifier to arguments that carry other values too.
     */
    protected static void putJustrideSDK(@Nonnull final Bundle bundle,
                                         @Nonnull final AndroidJustRideSdk justRideSdk) {
        // Only the string identifier goes into the Bundle, never the SDK object itself.
        bundle.putString(SDK_IDENTIFIER_KEY, justRideSdk.getIdentifier());
    }

    /**
     * @return the SDK instance named in the arguments.
     * @throws MissingSDKException when no instance with that identifier exists any more.
     */
    @Nonnull
    public AndroidJustRideSdk getJustrideSDK() {
        // requireArguments throws IllegalStateException when no arguments were set, so a fragment
        // built without createBundle or putJustrideSDK fails here.
        return AndroidJustRideSdk.getInstance(requireArguments().getString(SDK_IDENTIFIER_KEY));
    }
}
