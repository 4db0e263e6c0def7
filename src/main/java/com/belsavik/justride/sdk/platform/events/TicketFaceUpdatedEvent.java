/*
 * Immutable event carrying a UniversalTicketBrandConfiguration; it has no nullness annotation and
 * no check, so the getter returns whatever the constructor received, including null, to
 * subscribers of this class.
 */
package com.belsavik.justride.sdk.platform.events;

import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;

public class TicketFaceUpdatedEvent implements Event {

    private final UniversalTicketBrandConfiguration universalTicketBrandConfiguration;

    public TicketFaceUpdatedEvent(final UniversalTicketBrandConfiguration universalTicketBrandConfiguration) {
        this.universalTicketBrandConfiguration = universalTicketBrandConfiguration;
    }

    public UniversalTicketBrandConfiguration getUniversalTicketBrandConfiguration() {
        return universalTicketBrandConfiguration;
    }
}
