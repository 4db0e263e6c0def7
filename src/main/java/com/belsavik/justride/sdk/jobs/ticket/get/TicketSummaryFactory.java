/*
 * Flattens an internal Ticket into the public TicketSummary. Nested route, composite, identity and
 * activation data are each read once. Optional parts fall back to null or an empty list, and
 * epoch-millisecond timestamps become Dates through toDate. create is the only entry point and
 * keeps no state between calls, so one factory can serve any number of tickets.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Route;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds the public TicketSummary of a loaded ticket.
 */
public class TicketSummaryFactory {

    /**
     * The ticket must have been loaded through GetTicketJob, so that its state, activation end and
     * expected finalization time are worked out. The state is given by its broker name.
     */
    @Nonnull
    public TicketSummary create(@Nonnull final Ticket ticket) {
        // Activation details are used below without a null check, so every ticket passed in must
        // carry them.
        final ActivationDetails activationDetails = ticket.getActivationDetails();

        // Without a route, origin and destination stay null and the via list stays empty rather
        // than null.
        Station origin = null;
        Station destination = null;
        List<Station> viaStations = Collections.emptyList();
        final Route route = ticket.getRoute();
        if (route != null) {
            // Only the route itself is null-checked, so a route must carry both an origin and a
            // destination station.
            origin = route.getOriginStation().getStation();
            destination = route.getDestinationStation().getStation();
            viaStations = new StationListBuilder()
                    .withStationInternalList(route.getAvailableViaStations())
                    .build();
        }

        final String compositeFareType =
                ticket.getComposite() != null ? ticket.getComposite().getFareType() : null;
        final String proofOfEntitlement = ticket.getIdentityInformation() != null
                ? ticket.getIdentityInformation().getProofId()
                : null;
        // An absent symbol list becomes an immutable empty list, so the summary never holds null
        // symbols.
        final List<String> ticketSymbols = ticket.getTicketSymbolIds() != null
                ? ticket.getTicketSymbolIds()
                : Collections.<String>emptyList();

        // Arguments are positional and must follow TicketSummary's constructor order; many are
        // Dates or Strings, so two swapped arguments still compile. A null self-service refund
        // flag counts as false. The last flag is set only when implicit activation has been used
        // at least once: implicit with 0 activations gives false, and implicit with 1 gives true.
        return new TicketSummary(
                ticket.getFareType(),
                toDate(ticket.getFinalizationTimestamp()),
                toDate(ticket.getExpectedFinalizationTimestamp()),
                ticket.getProductName(),
                ticket.getState().getBrokerName(),
                ticket.getId(),
                toDate(ticket.getValidityPeriod().getValidFromTimestamp()),
                toDate(ticket.getValidityPeriod().getValidToTimestamp()),
                GenerateDisplayProductName.generateDisplayProductName(
                        ticket.getFareType(), ticket.getProductName()),
                toDate(ticket.getPurchasedTimestamp()),
                toDate(activationDetails.getActivationStartTimestamp()),
                toDate(activationDetails.getActivationEndTimestamp()),
                origin,
                viaStations,
                destination,
                compositeFareType,
                ticket.getPrice(),
                ticket.getSubBrandId(),
                activationDetails.getMaxActivations(),
                activationDetails.getActivations(),
                ticket.getTicketStrapline(),
                ticketSymbols,
                proofOfEntitlement,
                ticket.getExternalTicketReference(),
                ticket.getOriginalTicketId(),
                Boolean.TRUE.equals(ticket.getSelfServiceRefundEnabled()),
                activationDetails.isImplicitActivation() && activationDetails.getActivations() > 0
        );
    }

    /**
     * Keeps a missing timestamp as null rather than turning it into the epoch; for example, 1500
     * gives a Date 1.5 seconds after the epoch, while null stays null.
     */
    @Nullable
    private static Date toDate(@Nullable final Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }
}
