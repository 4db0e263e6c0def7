/*
 * An immutable value holding the button colour and corner radius, background and tint colours, and
 * a custom JSON string for the screen. Being Serializable, it can be stored in an intent as a
 * single extra and read back whole.
 */
package com.belsavik.justride.sdk.ui.features.universalticket;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * How the app wants the universal ticket screen to look; it travels to the screen inside its
 * intent.
 */
public class UniversalTicketScreenConfiguration implements Serializable {

    /**
     * Fixed, so Java serialization accepts a copy written before a compatible field change;
     * changing it makes older serialized copies fail to read.
     */
    private static final long serialVersionUID = 1L;

    private final int buttonColour;
    private final float buttonRadius;
    private final int backgroundColour;
    private final int tintColour;
    /**
     * Never null, but may be any string; nothing here parses or checks the JSON, it is only passed
     * through the getter.
     */
    @Nonnull
    private final String customJSONDetails;

    public UniversalTicketScreenConfiguration(final int buttonColour,
                                              final float buttonRadius,
                                              final int backgroundColour,
                                              final int tintColour,
                                              @Nonnull final String customJSONDetails) {
        this.buttonColour = buttonColour;
        this.buttonRadius = buttonRadius;
        this.backgroundColour = backgroundColour;
        this.tintColour = tintColour;
        this.customJSONDetails = customJSONDetails;
    }

    public int getButtonColour() {
        return buttonColour;
    }

    public float getButtonRadius() {
        return buttonRadius;
    }

    public int getBackgroundColour() {
        return backgroundColour;
    }

    public int getTintColour() {
        return tintColour;
    }

    @Nonnull
    public String getCustomJSONDetails() {
        return customJSONDetails;
    }
}
