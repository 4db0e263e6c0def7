/*
 * Mutable holder of the ticket screen's settings, with defaults set in the field initialisers. A
 * new configuration has an Aztec barcode of 200 dp, no template, disclaimer or custom fonts, a
 * button colour parsed from a hex string, a 4 dp corner radius and a 60-second indicator duration.
 * The setters store what they are given without range checks, and nothing here synchronises
 * access.
 */
package com.belsavik.justride.sdk.ui.configuration.screens.ticket;

import android.graphics.Color;
import android.graphics.Typeface;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What the ticket screen shows and how; a font left null keeps the layout's own font.
 */
public class TicketScreenConfiguration {

    @Nonnull
    private BarcodeFormat barcodeFormat = BarcodeFormat.AZTEC;
    /**
     * The size is in dp, so the drawn size depends on the display: 200 dp is 400 px at density
     * 2.0.
     */
    private float barcodeSizeDp = 200f;
    /**
     * Placeholders in braces, such as {productName}, are replaced with the ticket's values; see
     * ConfigurableContentRenderer.
     */
    @Nullable
    private String contentTemplate;
    @Nullable
    private Typeface contentFont;
    @Nullable
    private String activationDisclaimer;
    @Nullable
    private Typeface activationDisclaimerFont;
    @Nullable
    private Typeface buttonFont;
    /**
     * Color.parseColor turns this into an ARGB int with full alpha at construction, which is the
     * form setButtonColour also takes.
     */
    private int buttonColour = Color.parseColor("#1565C0");
    /**
     * Also in dp, so 4 dp is 6 px at density 1.5.
     */
    private float buttonCornerRadiusDp = 4f;
    private long recentActivationIndicatorDurationInSeconds = 60;

    @Nonnull
    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(@Nonnull final BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public float getBarcodeSizeDp() {
        return barcodeSizeDp;
    }

    /**
     * Any float is stored, including zero or a negative value.
     */
    public void setBarcodeSizeDp(final float barcodeSizeDp) {
        this.barcodeSizeDp = barcodeSizeDp;
    }

    @Nullable
    public String getContentTemplate() {
        return contentTemplate;
    }

    public void setContentTemplate(@Nullable final String contentTemplate) {
        this.contentTemplate = contentTemplate;
    }

    @Nullable
    public Typeface getContentFont() {
        return contentFont;
    }

    public void setContentFont(@Nullable final Typeface contentFont) {
        this.contentFont = contentFont;
    }

    @Nullable
    public String getActivationDisclaimer() {
        return activationDisclaimer;
    }

    public void setActivationDisclaimer(@Nullable final String activationDisclaimer) {
        this.activationDisclaimer = activationDisclaimer;
    }

    @Nullable
    public Typeface getActivationDisclaimerFont() {
        return activationDisclaimerFont;
    }

    public void setActivationDisclaimerFont(@Nullable final Typeface activationDisclaimerFont) {
        this.activationDisclaimerFont = activationDisclaimerFont;
    }

    @Nullable
    public Typeface getButtonFont() {
        return buttonFont;
    }

    public void setButtonFont(@Nullable final Typeface buttonFont) {
        this.buttonFont = buttonFont;
    }

    public int getButtonColour() {
        return buttonColour;
    }

    /**
     * Expects a colour int such as Color.parseColor returns, not a colour resource ID. Both are
     * ints and are not told apart here.
     */
    public void setButtonColour(final int buttonColour) {
        this.buttonColour = buttonColour;
    }

    public float getButtonCornerRadiusDp() {
        return buttonCornerRadiusDp;
    }

    public void setButtonCornerRadiusDp(final float buttonCornerRadiusDp) {
        this.buttonCornerRadiusDp = buttonCornerRadiusDp;
    }

    public long getRecentActivationIndicatorDurationInSeconds() {
        return recentActivationIndicatorDurationInSeconds;
    }

    /**
     * No unit conversion happens here, so a duration of 90000 ms must be set as 90.
     */
    public void setRecentActivationIndicatorDurationInSeconds(final long recentActivationIndicatorDurationInSeconds) {
        this.recentActivationIndicatorDurationInSeconds = recentActivationIndicatorDurationInSeconds;
    }
}
