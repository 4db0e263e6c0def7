/*
 * Gathers, at construction, what a ticket screen reads for one ticket and exposes it through
 * getters only, so a bundle never changes once built. It defines no equals or hashCode, so two
 * bundles are equal only when they are the same object.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.internal.generators.TicketStateGenerator;
import com.belsavik.justride.sdk.internal.generators.UsagePeriodInfoGenerator;
import com.belsavik.justride.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What the universal ticket screen shows of one ticket: its details and their JSON, its barcode
 * generator, the template to draw it with and the brand's configuration.
 */
public class TicketDisplayBundle {

    @Nonnull
    private final TicketDetails ticketDetails;
    // null unless the ticket is active or pending active
    @Nullable
    private final BarcodeGenerator barcodeGenerator;
    /**
     * Held as text; the constructor neither derives it from ticketDetails nor checks that the two
     * agree.
     */
    @Nonnull
    private final String ticketJson;
    /**
     * This class does no fallback itself: the name is stored exactly as passed.
     */
    @Nonnull
    private final String templateName;
    @Nonnull
    private final UniversalTicketBrandConfiguration universalTicketBrandConfiguration;
    /**
     * The brand id and name are separate values from universalTicketBrandConfiguration and are not
     * read from it here.
     */
    @Nonnull
    private final String brandId;
    @Nonnull
    private final String brandName;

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
        // Fields are assigned once here and only read afterwards; the objects held are kept by
        // reference, not copied.
        this.ticketDetails = ticketDetails;
        this.barcodeGenerator = barcodeGenerator;
        this.ticketJson = ticketJson;
        this.templateName = templateName;
        this.universalTicketBrandConfiguration = universalTicketBrandConfiguration;
        this.brandId = brandId;
        this.brandName = brandName;
    }
    // CHECKSTYLE:ON ParameterNumber

    @Nonnull
    public TicketDetails getTicketDetails() {
        return ticketDetails;
    }

    /**
     * Callers must handle null before asking it for a barcode.
     */
    @Nullable
    public BarcodeGenerator getBarcodeGenerator() {
        return barcodeGenerator;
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
}
