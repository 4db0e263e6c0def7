/*
 * Turns an internal Ticket into the public TicketDetails. Some fields are copied directly; others
 * are derived by helpers, such as the activation summary, dates from timestamps, the display name,
 * the formatted price, route stations and ordered barcode summaries. Everything is collected on a
 * TicketDetailsBuilder, and route, identity and payload data are set only when present. The usage
 * period is computed last by UsagePeriodProcessorJob, and its failure is returned unchanged before
 * build runs. A TicketDetailsBuilderException thrown by build is turned into an Error through
 * ExceptionToErrorConverter, so convert reports builder failures through JobResult rather than by
 * throwing.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.PriceFormatter;
import com.belsavik.justride.sdk.helpers.SafeConversionUtils;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Composite;
import com.belsavik.justride.sdk.internal.models.ticket.IdentityInformation;
import com.belsavik.justride.sdk.internal.models.ticket.Route;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TypedPayload;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;
import com.belsavik.justride.sdk.models.ticket.BarcodeSummary;
import com.belsavik.justride.sdk.models.ticket.CompositeProductDetails;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.justride.sdk.models.ticket.ValidationMethod;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class TicketDetailsFactory {

    private final ActivationSummaryFactory activationSummaryFactory;
    private final PriceFormatter priceFormatter;
    private final SafeConversionUtils safeConversionUtils;
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public TicketDetailsFactory(
            final ActivationSummaryFactory activationSummaryFactory,
            final PriceFormatter priceFormatter,
            final SafeConversionUtils safeConversionUtils,
            final UsagePeriodProcessorJob usagePeriodProcessorJob,
            final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.activationSummaryFactory = activationSummaryFactory;
        this.priceFormatter = priceFormatter;
        this.safeConversionUtils = safeConversionUtils;
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * The validity period and state are read without null checks, so the ticket must carry both;
     * composite, route, identity and payload data may be absent.
     */
    @Nonnull
    public JobResult<TicketDetails> convert(@Nonnull final Ticket ticket) {
        //compositeDetails is null if ticket.composite is null
        final CompositeProductDetails compositeDetails;

        // Only the composite's name, fare type, size and strapline reach the public model.
        if (ticket.getComposite() != null) {
            final Composite composite = ticket.getComposite();
            compositeDetails = CompositeProductDetails.builder()
                    .productName(composite.getName())
                    .fareType(composite.getFareType())
                    .size(composite.getSize())
                    .ticketStrapline(composite.getStrapline())
                    .build();
        } else {
            compositeDetails = null;
        }

        final ActivationDetails details = ticket.getActivationDetails();
        final ActivationSummary activationSummary = activationSummaryFactory.create(details);

        // Each of the five timestamps, including the two inside the validity period, goes through
        // the same helper, so no date is converted here directly.
        final Date expectedFinalisationDate = safeConversionUtils.getSafeDateFromTimestamp(
                ticket.getExpectedFinalizationTimestamp()
        );

        final Date finalisationDate = safeConversionUtils.getSafeDateFromTimestamp(
                ticket.getFinalizationTimestamp()
        );

        final Date purchasedDate = safeConversionUtils.getSafeDateFromTimestamp(
                ticket.getPurchasedTimestamp()
        );

        final Date validFrom = safeConversionUtils.getSafeDateFromTimestamp(
                ticket.getValidityPeriod().getValidFromTimestamp()
        );

        final Date validTo = safeConversionUtils.getSafeDateFromTimestamp(
                ticket.getValidityPeriod().getValidToTimestamp()
        );

        // The display name is derived from fare type and product name; the raw product name is
        // still set on its own below.
        final String productDisplayName = GenerateDisplayProductName.generateDisplayProductName(ticket.getFareType(),
                ticket.getProductName());

        // State is passed on as the broker name of the ticket's state, and the default validation
        // method is parsed into a ValidationMethod before it is set.
        final TicketDetailsBuilder builder = new TicketDetailsBuilder()
                .ticketId(ticket.getId())
                .fareType(ticket.getFareType())
                .productName(ticket.getProductName())
                .productDisplayName(productDisplayName)
                .ticketStrapline(ticket.getTicketStrapline())
                .compositeProduct(compositeDetails)
                .regulations(ticket.getTicketRegulations())
                .state(ticket.getState().getBrokerName())
                .activationSummary(activationSummary)
                .purchasedDate(purchasedDate)
                .validFrom(validFrom)
                .validTo(validTo)
                .finalisationDate(finalisationDate)
                .expectedFinalisationDate(expectedFinalisationDate)
                .price(ticket.getPrice())
                .formattedPrice(priceFormatter.format(ticket.getPrice()))
                .paymentDetails(ticket.getPaymentCardInfo())
                .subBrandId(ticket.getSubBrandId())
                .ticketSymbols(ticket.getTicketSymbolIds())
                .defaultValidationMethod(ValidationMethod.parse(ticket.getDefaultValidationMethod()))
                .riderType(ticket.getRiderType())
                .transportModes(ticket.getTransportModes())
                .availableTransferModes(ticket.getTransferTo())
                .requiresFeatures(ticket.getRequiresFeature())
                .groupId(ticket.getGroupId())
                .groupSortIndex(ticket.getGroupSortIndex())
                .selfServiceRefundEnabled(ticket.getSelfServiceRefundEnabled())
                .selectedForValidation(ticket.isSelectedForValidation());

        final Route route = ticket.getRoute();
        // Origin, destination and via stations are set together or not at all; once a route
        // exists, its origin and destination stations are read without null checks.
        if (route != null) {
            // Via stations are converted from the route's internal list by StationListBuilder.
            final List<Station> viaStations = new StationListBuilder()
                    .withStationInternalList(route.getAvailableViaStations())
                    .build();

            builder.origin(route.getOriginStation().getStation());
            builder.destination(route.getDestinationStation().getStation());
            builder.viaStations(viaStations);
        }

        final IdentityInformation identityInformation = ticket.getIdentityInformation();
        // Without identity information, proofOfEntitlement is left unset on the builder.
        if (identityInformation != null) {
            builder.proofOfEntitlement(identityInformation.getProofId());
        }

        final List<TypedPayload> payloads = ticket.getPayloads();
        // A null payload list leaves barcodeSummaries unset, while an empty list sets an empty
        // one.
        if (payloads != null) {
            final LinkedList<BarcodeSummary> summaries = new LinkedList<>();
            for (final TypedPayload payload : payloads) {
                // Boolean.TRUE.equals treats a null dynamic flag as false.
                final BarcodeSummary summary = new BarcodeSummary(
                        payload.getName(),
                        payload.getSymbology(),
                        Boolean.TRUE.equals(payload.isDynamic()));
                // A null primary flag counts as not primary. For payloads A, B (primary), C the
                // order is B, A, C; with two primaries P1 then P2, the later addFirst wins, giving
                // P2, P1, then the rest.
                if (Boolean.TRUE.equals(payload.isPrimary())) {
                    // Primary barcode should be first.
                    summaries.addFirst(summary);
                } else {
                    // All others are appended.
                    summaries.addLast(summary);
                }
            }
            builder.barcodeSummaries(summaries);
        }

        builder.externalTicketReference(ticket.getExternalTicketReference());
        builder.originalTicketId(ticket.getOriginalTicketId());

        // Runs after every other field is set, so a usage-period failure discards the builder and
        // is passed through without wrapping.
        final JobResult<UsagePeriodInfo> result = usagePeriodProcessorJob.execute(ticket);

        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }

        builder.setUsagePeriodInfo(result.getSuccess());

        // Builder rejection is converted to an Error and returned, not rethrown.
        try {
            final TicketDetails ticketDetails = builder.build();
            return new JobResult<>(ticketDetails, null);
        } catch (final TicketDetailsBuilderException e) {
            final Error error = exceptionToErrorConverter.convertExceptionToError(e);
            return new JobResult<>(null, error);
        }
    }
}
