/*
 * Holds the UI settings handed to the presenter factories. The two screen configurations are
 * created once per instance and the same objects are returned on every getter call, while the
 * actions provider is optional and has no default.
 */
package com.belsavik.justride.sdk.ui.configuration;

import com.belsavik.justride.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.UniversalTicketActionsProvider;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket_info.TicketInfoScreenConfiguration;

public class UiConfiguration {

    private final TicketInfoScreenConfiguration ticketInfoScreenConfiguration;
    private final TicketScreenConfiguration ticketScreenConfiguration;
    /**
     * Not final and never set by the constructor, so getUniversalTicketActionsProvider returns
     * null until the setter is called.
     */
    private UniversalTicketActionsProvider universalTicketActionsProvider;

    /**
     * Builds each screen configuration with its no-argument constructor, so a new UiConfiguration
     * always starts from those defaults.
     */
    public UiConfiguration() {
        ticketInfoScreenConfiguration = new TicketInfoScreenConfiguration();
        ticketScreenConfiguration = new TicketScreenConfiguration();
    }

    public TicketScreenConfiguration getTicketScreenConfiguration() {
        return ticketScreenConfiguration;
    }

    public TicketInfoScreenConfiguration getTicketInfoScreenConfiguration() {
        return ticketInfoScreenConfiguration;
    }

    public UniversalTicketActionsProvider getUniversalTicketActionsProvider() {
        return universalTicketActionsProvider;
    }

    /**
     * Sets the {@link UniversalTicketActionsProvider} that supplies custom ticket actions.
     */
    public void setUniversalTicketActionsProvider(UniversalTicketActionsProvider universalTicketActionsProvider) {
        this.universalTicketActionsProvider = universalTicketActionsProvider;
    }
}
