/*
 * Mutable holder of four optional typefaces for the ticket info list, each with a plain getter and
 * setter. All four start null, so a new configuration changes no font, and setting one leaves the
 * others as they were.
 */
package com.belsavik.justride.sdk.ui.configuration.screens.ticket_info;

import android.graphics.Typeface;

import javax.annotation.Nullable;

/**
 * The fonts of the ticket info list: one for the row headers, one for the values, one for the
 * price value and one for the sub values. A font left null keeps the layout's own font.
 */
public class TicketInfoScreenConfiguration {

    /**
     * Fonts are held as Typeface objects rather than resource IDs, so the caller loads each font
     * before setting it.
     */
    @Nullable
    private Typeface infoHeaderFont;
    @Nullable
    private Typeface infoValueFont;
    @Nullable
    private Typeface priceValueFont;
    @Nullable
    private Typeface infoSubvalueFont;

    @Nullable
    public Typeface getInfoHeaderFont() {
        return infoHeaderFont;
    }

    public void setInfoHeaderFont(@Nullable final Typeface infoHeaderFont) {
        this.infoHeaderFont = infoHeaderFont;
    }

    @Nullable
    public Typeface getInfoValueFont() {
        return infoValueFont;
    }

    public void setInfoValueFont(@Nullable final Typeface infoValueFont) {
        this.infoValueFont = infoValueFont;
    }

    @Nullable
    public Typeface getPriceValueFont() {
        return priceValueFont;
    }

    public void setPriceValueFont(@Nullable final Typeface priceValueFont) {
        this.priceValueFont = priceValueFont;
    }

    @Nullable
    public Typeface getInfoSubvalueFont() {
        return infoSubvalueFont;
    }

    /**
     * Stores the reference as given, without copying or loading anything.
     */
    public void setInfoSubvalueFont(@Nullable final Typeface infoSubvalueFont) {
        this.infoSubvalueFont = infoSubvalueFont;
    }
}
