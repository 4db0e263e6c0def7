/*
 * Creates one instance of every ticket-related converter, all built on the JsonConverter given at
 * construction. The converter constructors are package-private, so code outside this package gets
 * these converters only through provide. The list covers stored tickets and their nested parts,
 * the ticket sync with the broker, and the ticket details for the templates. It includes the
 * converters for the model classes that nested reads in this package name.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.BaseConverter;
import com.belsavik.justride.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters for the ticket and wallet models that are stored, sent to the broker or
 * handed to ticket templates, all sharing one JsonConverter.
 */
public class TicketConvertersProvider {

    /**
     * Every converter that provide builds shares this one instance. It is set once in the
     * constructor and never replaced.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    public TicketConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new mutable list on every call.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // Each call also builds new converter instances, so two calls give separate sets that
        // share only jsonConverter.
        final List<BaseConverter<?>> converters = new ArrayList<>();

        // Stored tickets and their parts.
        converters.add(new TicketConverter(jsonConverter));
        converters.add(new RawTicketConverter(jsonConverter));
        converters.add(new ActivationDetailsConverter(jsonConverter));
        converters.add(new ValidityPeriodConverter(jsonConverter));
        converters.add(new TypedPayloadConverter(jsonConverter));
        // RouteConverter reads its stations with StationInternal.class, and
        // StationInternalConverter on the next line is the converter declared for that class.
        converters.add(new RouteConverter(jsonConverter));
        converters.add(new StationInternalConverter(jsonConverter));
        converters.add(new CompositeConverter(jsonConverter));
        converters.add(new IdentityInformationConverter(jsonConverter));
        // PriceConverter and PaymentCardInfoConverter serve both the stored ticket and the ticket
        // details, since both converters name the same model classes.
        converters.add(new PriceConverter(jsonConverter));
        converters.add(new PaymentCardInfoConverter(jsonConverter));
        converters.add(new CriticalTicketDetailsConverter(jsonConverter));
        converters.add(new LocalTicketsMetadataConverter(jsonConverter));

        // The ticket sync with the broker.
        converters.add(new TicketSyncDataConverter(jsonConverter));
        converters.add(new TicketSyncRequestConverter(jsonConverter));
        converters.add(new TicketSyncResponseConverter(jsonConverter));

        // Ticket details, as the universal ticket templates read them.
        converters.add(new TicketDetailsConverter(jsonConverter));
        converters.add(new ActivationSummaryConverter(jsonConverter));
        converters.add(new BarcodeSummaryConverter(jsonConverter));
        converters.add(new CompositeProductDetailsConverter(jsonConverter));
        converters.add(new UsagePeriodInfoConverter(jsonConverter));
        // StationConverter is for the full Station model in ticket details. It is separate from
        // StationInternalConverter above, which holds only a station id.
        converters.add(new StationConverter(jsonConverter));
        return converters;
    }
}
