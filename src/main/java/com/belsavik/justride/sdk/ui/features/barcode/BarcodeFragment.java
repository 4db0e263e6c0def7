/*
 * Turns a text payload into a barcode bitmap in one image view, and redraws only when the payload
 * or format changes. The image view is looked up in onCreateView and dropped in onDestroyView, and
 * updateBarcode does nothing while there is no view. The remembered payload and format are reset
 * along with the view, so a rebuilt screen gets drawn again. Screen capture is blocked from
 * onResume to onPause through the SDK's screen capture preventer, so those two calls must stay
 * paired.
 */
package com.belsavik.justride.sdk.ui.features.barcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.R;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.barcode.EncodeBarcodeJob;
import com.belsavik.justride.sdk.ui.DimensionsKt;
import com.belsavik.justride.sdk.ui.base.fragments.BaseFragment;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.BarcodeFormat;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Draws a barcode payload as an image. While the fragment is resumed, its activity is kept out of
 * screenshots, so the live barcode cannot be copied.
 */
public class BarcodeFragment extends BaseFragment {

    /**
     * Barcode size in dp. It is converted to pixels for the current display on every encode, so
     * the image keeps its physical size across screen densities.
     */
    private static final float BARCODE_SIZE_DP = 200f;

    /**
     * One encoder is reused for every update. encodeBarcode returns its result directly, so
     * encoding finishes inside the updateBarcode call.
     */
    private final EncodeBarcodeJob encodeBarcodeJob = new EncodeBarcodeJob();

    @Nullable
    private ImageView barcodeImageView;
    /**
     * Payload and format last passed in while a view existed. Together they decide whether an
     * update can be skipped.
     */
    @Nullable
    private String shownPayload;
    @Nullable
    private BarcodeFormat shownFormat;

    @Nonnull
    public static BarcodeFragment newInstance(@Nonnull final AndroidJustRideSdk justRideSdk) {
        final BarcodeFragment fragment = new BarcodeFragment();
        fragment.setArguments(createBundle(justRideSdk));
        return fragment;
    }

    @Override
    public View onCreateView(@Nonnull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_barcode, container, false);
        barcodeImageView = view.findViewById(R.id.barcodeImageView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        barcodeImageView = null;
        // A new view starts empty, so the next update must draw even an unchanged payload.
        shownPayload = null;
        shownFormat = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause. The preventer is given the whole activity, so the block
        // must be lifted when this screen leaves the front.
        getJustrideSDK().getUiElements().getScreenCapturePreventer().preventScreenCapture(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        getJustrideSDK().getUiElements().getScreenCapturePreventer().allowScreenCapture(requireActivity());
    }

    /**
     * Draws the payload as an Aztec code.
     */
    public void updateBarcode(@Nullable final String payload) {
        updateBarcode(payload, BarcodeFormat.AZTEC);
    }

    /**
     * Draws the payload in the format. A null payload, or one that cannot be encoded, clears the
     * image. The same payload and format as shown already are not drawn again.
     */
    public void updateBarcode(@Nullable final String payload, @Nonnull final BarcodeFormat barcodeFormat) {
        if (barcodeImageView == null) {
            return;
        }
        // Only a non-null payload can skip. A null payload always falls through and clears the
        // image again. Example: "A" in AZTEC followed by "A" in AZTEC returns here, but "A" in
        // another format is redrawn.
        if (payload != null && payload.equals(shownPayload) && barcodeFormat == shownFormat) {
            return;
        }
        // These are recorded before encoding. A payload that fails to encode stays recorded, so
        // the same payload and format are not tried again until one of them changes.
        shownPayload = payload;
        shownFormat = barcodeFormat;
        if (payload == null) {
            barcodeImageView.setImageDrawable(null);
            return;
        }
        final int sizePx = (int) DimensionsKt.dpToPx(getResources().getDisplayMetrics(), BARCODE_SIZE_DP);
        final JobResult<Bitmap> encodeResult = encodeBarcodeJob.encodeBarcode(payload, barcodeFormat, sizePx);
        if (encodeResult.hasFailed()) {
            barcodeImageView.setImageDrawable(null);
        } else {
            // requireNonNull throws NullPointerException if a result that has not failed still
            // carries no bitmap.
            barcodeImageView.setImageBitmap(Objects.requireNonNull(encodeResult.getSuccess()));
        }
    }
}
