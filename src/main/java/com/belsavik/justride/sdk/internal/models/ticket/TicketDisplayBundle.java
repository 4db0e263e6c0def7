package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.internal.generators.TicketStateGenerator;
import com.belsavik.justride.sdk.internal.generators.UsagePeriodInfoGenerator;
import com.belsavik.justride.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Everything the universal ticket screen needs to show one ticket: its details and their JSON,
 * its state, the generators that produce barcodes, validation colours, states and usage periods
 * on demand, the template to draw it with and the brand's configuration.
 */
public class TicketDisplayBundle {

    @Nonnull
    private final TicketDetails ticketDetails;
    @Nonnull
    private final TicketState ticketState;
    /**
     * Null unless the ticket is active or pending active, like the visual validation generator.
     */
    @Nullable
    private final BarcodeGenerator barcodeGenerator;
    @Nullable
    private final VisualValidationColoursGenerator visualValidationColoursGenerator;
    @Nonnull
    private final TicketStateGenerator ticketStateGenerator;
    @Nonnull
    private final UsagePeriodInfoGenerator usagePeriodInfoGenerator;
    @Nonnull
    private final String ticketJson;
    @Nonnull
    private final String templateName;
    @Nonnull
    private final UniversalTicketBrandConfiguration universalTicketBrandConfiguration;
    @Nonnull
    private final String brandId;
    @Nonnull
    private final String brandName;
    @Nonnull
    private final String defaultLayoutPreset;

    // CHECKSTYLE:OFF ParameterNumber
    public TicketDisplayBundle(
            @Nonnull final TicketDetails ticketDetails,
            @Nonnull final TicketState ticketState,
            @Nullable final BarcodeGenerator barcodeGenerator,
            @Nullable final VisualValidationColoursGenerator visualValidationColoursGenerator,
            @Nonnull final TicketStateGenerator ticketStateGenerator,
            @Nonnull final UsagePeriodInfoGenerator usagePeriodInfoGenerator,
            @Nonnull final String ticketJson,
            @Nonnull final String templateName,
            @Nonnull final UniversalTicketBrandConfiguration universalTicketBrandConfiguration,
            @Nonnull final String brandId,
            @Nonnull final String brandName,
            @Nonnull final String defaultLayoutPreset
    ) {
        this.ticketDetails = ticketDetails;
        this.ticketState = ticketState;
        this.barcodeGenerator = barcodeGenerator;
        this.visualValidationColoursGenerator = visualValidationColoursGenerator;
        this.ticketStateGenerator = ticketStateGenerator;
        this.usagePeriodInfoGenerator = usagePeriodInfoGenerator;
        this.ticketJson = ticketJson;
        this.templateName = templateName;
        this.universalTicketBrandConfiguration = universalTicketBrandConfiguration;
        this.brandId = brandId;
        this.brandName = brandName;
        this.defaultLayoutPreset = defaultLayoutPreset;
    }
    // CHECKSTYLE:ON ParameterNumber

    @Nonnull
    public TicketDetails getTicketDetails() {
        return ticketDetails;
    }

    @Nonnull
    public TicketState getTicketState() {
        return ticketState;
    }

    @Nullable
    public BarcodeGenerator getBarcodeGenerator() {
        return barcodeGenerator;
    }

    @Nullable
    public VisualValidationColoursGenerator getVisualValidationColoursGenerator() {
        return visualValidationColoursGenerator;
    }

    @Nonnull
    public TicketStateGenerator getTicketStateGenerator() {
        return ticketStateGenerator;
    }

    @Nonnull
    public UsagePeriodInfoGenerator getUsagePeriodInfoGenerator() {
        return usagePeriodInfoGenerator;
    }

    /**
     * The ticket details as JSON, for the template.
     */
    @Nonnull
    public String getTicketJson() {
        return ticketJson;
    }

    /**
     * The template named by the ticket's "template=NAME" symbol, or "default".
     */
    @Nonnull
    public String getTemplateName() {
        return templateName;
    }

    @Nonnull
    public UniversalTicketBrandConfiguration getUniversalTicketBrandConfiguration() {
        return universalTicketBrandConfiguration;
    }

    @Nonnull
    public String getBrandId() {
        return brandId;
    }

    @Nonnull
    public String getBrandName() {
        return brandName;
    }

    @Nonnull
    public String getDefaultLayoutPreset() {
        return defaultLayoutPreset;
    }
}
