/*
 * Immutable event carrying a barcode token, posted through PlatformEventsNotifier.notify; a null
 * token is stored as given, so subscribers must check it.
 */
package com.belsavik.justride.sdk.platform.events;

import com.belsavik.justride.sdk.models.abt.BarcodeToken;

import javax.annotation.Nullable;

public class BarcodeTokenUpdatedEvent implements Event {

    @Nullable
    private final BarcodeToken barcodeToken;

    public BarcodeTokenUpdatedEvent(@Nullable final BarcodeToken barcodeToken) {
        this.barcodeToken = barcodeToken;
    }

    @Nullable
    public BarcodeToken getBarcodeToken() {
        return barcodeToken;
    }
}
