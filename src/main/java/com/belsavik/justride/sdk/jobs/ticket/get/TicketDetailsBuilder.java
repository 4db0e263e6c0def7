/*
 * Gathers the values of the public TicketDetails through chained setters and hands them to its
 * constructor in one call to build, checking along the way that the required ones were set.
 * Setters can be called in any order and repeated, with the last value winning, and nothing is
 * checked until build. Optional values stay null, while any list left unset becomes an empty list
 * and an unset refund flag becomes false, so TicketDetails never receives a null list or a null
 * refund flag.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;
import com.belsavik.justride.sdk.models.ticket.BarcodeSummary;
import com.belsavik.justride.sdk.models.ticket.CompositeProductDetails;
import com.belsavik.justride.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.justride.sdk.models.ticket.ValidationMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collects the values of a TicketDetails one by one; build refuses while a required value is
 * missing.
 */
public class TicketDetailsBuilder {

    /**
     * Required, like every field that build passes through required; the rest may stay null.
     */
    @Nullable
    private String ticketId;
    /**
     * Required. Together with productName it is what a display name is made from, but this builder
     * never joins the two itself.
     */
    @Nullable
    private String fareType;
    @Nullable
    private String productName;
    /**
     * Required and set on its own: a caller has to pass the joined name, such as the result of
     * GenerateDisplayProductName, and leaving it unset fails the build even when fareType and
     * productName are present.
     */
    @Nullable
    private String productDisplayName;
    /**
     * Optional, and passed to TicketDetails as null when unset.
     */
    @Nullable
    private String ticketStrapline;
    @Nullable
    private CompositeProductDetails compositeProduct;
    @Nullable
    private String regulations;
    /**
     * Required. It is held as a string, which GetListOfActiveTicketDetailsFunction later parses
     * back with TicketState.parse to pick out the active tickets.
     */
    @Nullable
    private String state;
    /**
     * Required. ActivationSummaryFactory.create always returns a new summary, so passing its
     * result meets the check.
     */
    @Nullable
    private ActivationSummary activationSummary;
    @Nullable
    private Date purchasedDate;
    /**
     * Both ends of the validity are required, although the validity-end timestamp can be null
     * elsewhere, where ValidToTimestampStrategy sorts such tickets last; a null validTo fails the
     * build.
     */
    @Nullable
    private Date validFrom;
    @Nullable
    private Date validTo;
    @Nullable
    private Date finalisationDate;
    /**
     * Required. ExpectedFinalizationTimestampUpdater leaves the expected timestamp null when a
     * ticket has neither a finalization nor a validity end, and a null date here fails the build.
     */
    @Nullable
    private Date expectedFinalisationDate;
    /**
     * Required, like formattedPrice; the builder never derives one from the other, so both must be
     * set.
     */
    @Nullable
    private Price price;
    @Nullable
    private String formattedPrice;
    /**
     * Lists such as this one are stored by reference, and at build a null list is replaced with a
     * new empty one.
     */
    @Nullable
    private List<PaymentCardInfo> paymentDetails;
    @Nullable
    private String subBrandId;
    @Nullable
    private List<String> ticketSymbols;
    /**
     * Required, with no fallback validation method.
     */
    @Nullable
    private ValidationMethod defaultValidationMethod;
    @Nullable
    private Integer riderType;
    @Nullable
    private List<Integer> transportModes;
    @Nullable
    private List<Integer> availableTransferModes;
    @Nullable
    private List<String> requiresFeatures;
    /**
     * Optional, as is groupSortIndex; neither is checked against the other, so a sort index
     * without a group is accepted.
     */
    @Nullable
    private String groupId;
    @Nullable
    private Integer groupSortIndex;
    /**
     * Nullable here, but build passes false in its place, so TicketDetails always gets a definite
     * answer.
     */
    @Nullable
    private Boolean selfServiceRefundEnabled;
    /**
     * Primitive, so it starts false, cannot be left unset and is never checked by build.
     */
    private boolean selectedForValidation;
    /**
     * Origin and destination stay null when unset, while viaStations becomes an empty list;
     * StationListBuilder produces such a list with the unknown stations already dropped.
     */
    @Nullable
    private Station origin;
    @Nullable
    private Station destination;
    @Nullable
    private List<Station> viaStations;
    @Nullable
    private String proofOfEntitlement;
    @Nullable
    private List<BarcodeSummary> barcodeSummaries;
    @Nullable
    private String externalTicketReference;
    @Nullable
    private String originalTicketId;
    /**
     * Required, and the only value whose setter carries a set prefix.
     */
    @Nullable
    private UsagePeriodInfo usagePeriodInfo;

    /**
     * Each setter stores its argument as given, null included, and returns this for chaining;
     * setting null again clears a value, which makes a required one fail at build.
     */
    @Nonnull
    public TicketDetailsBuilder ticketId(@Nullable final String ticketId) {
        this.ticketId = ticketId;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder fareType(@Nullable final String fareType) {
        this.fareType = fareType;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder productName(@Nullable final String productName) {
        this.productName = productName;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder productDisplayName(@Nullable final String productDisplayName) {
        this.productDisplayName = productDisplayName;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder ticketStrapline(@Nullable final String ticketStrapline) {
        this.ticketStrapline = ticketStrapline;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder compositeProduct(@Nullable final CompositeProductDetails compositeProduct) {
        this.compositeProduct = compositeProduct;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder regulations(@Nullable final String regulations) {
        this.regulations = regulations;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder state(@Nullable final String state) {
        this.state = state;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder activationSummary(@Nullable final ActivationSummary activationSummary) {
        this.activationSummary = activationSummary;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder purchasedDate(@Nullable final Date purchasedDate) {
        this.purchasedDate = purchasedDate;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder validFrom(@Nullable final Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder validTo(@Nullable final Date validTo) {
        this.validTo = validTo;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder finalisationDate(@Nullable final Date finalisationDate) {
        this.finalisationDate = finalisationDate;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder expectedFinalisationDate(@Nullable final Date expectedFinalisationDate) {
        this.expectedFinalisationDate = expectedFinalisationDate;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder price(@Nullable final Price price) {
        this.price = price;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder formattedPrice(@Nullable final String formattedPrice) {
        this.formattedPrice = formattedPrice;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder paymentDetails(@Nullable final List<PaymentCardInfo> paymentDetails) {
        this.paymentDetails = paymentDetails;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder subBrandId(@Nullable final String subBrandId) {
        this.subBrandId = subBrandId;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder ticketSymbols(@Nullable final List<String> ticketSymbols) {
        this.ticketSymbols = ticketSymbols;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder defaultValidationMethod(@Nullable final ValidationMethod defaultValidationMethod) {
        this.defaultValidationMethod = defaultValidationMethod;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder riderType(@Nullable final Integer riderType) {
        this.riderType = riderType;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder transportModes(@Nullable final List<Integer> transportModes) {
        this.transportModes = transportModes;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder availableTransferModes(@Nullable final List<Integer> availableTransferModes) {
        this.availableTransferModes = availableTransferModes;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder requiresFeatures(@Nullable final List<String> requiresFeatures) {
        this.requiresFeatures = requiresFeatures;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder groupId(@Nullable final String groupId) {
        this.groupId = groupId;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder groupSortIndex(@Nullable final Integer groupSortIndex) {
        this.groupSortIndex = groupSortIndex;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder selfServiceRefundEnabled(@Nullable final Boolean selfServiceRefundEnabled) {
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        return this;
    }

    /**
     * Takes a primitive, so unlike the other setters it cannot clear the value back to null, only
     * set it to false.
     */
    @Nonnull
    public TicketDetailsBuilder selectedForValidation(final boolean selectedForValidation) {
        this.selectedForValidation = selectedForValidation;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder origin(@Nullable final Station origin) {
        this.origin = origin;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder destination(@Nullable final Station destination) {
        this.destination = destination;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder viaStations(@Nullable final List<Station> viaStations) {
        this.viaStations = viaStations;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder proofOfEntitlement(@Nullable final String proofOfEntitlement) {
        this.proofOfEntitlement = proofOfEntitlement;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder barcodeSummaries(@Nullable final List<BarcodeSummary> barcodeSummaries) {
        this.barcodeSummaries = barcodeSummaries;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder externalTicketReference(@Nullable final String externalTicketReference) {
        this.externalTicketReference = externalTicketReference;
        return this;
    }

    @Nonnull
    public TicketDetailsBuilder originalTicketId(@Nullable final String originalTicketId) {
        this.originalTicketId = originalTicketId;
        return this;
    }

    /**
     * Chains like the other setters despite its different name.
     */
    @Nonnull
    public TicketDetailsBuilder setUsagePeriodInfo(@Nullable final UsagePeriodInfo usagePeriodInfo) {
        this.usagePeriodInfo = usagePeriodInfo;
        return this;
    }

    /**
     * @throws TicketDetailsBuilderException naming the first required value that is missing.
     */
    @Nonnull
    public TicketDetails build() throws TicketDetailsBuilderException {
        // Arguments follow the order of the TicketDetails constructor, not the field order above.
        // Java evaluates them left to right, so the first failing required call decides the
        // message: with both fareType and ticketId unset, the exception reads Missing ticket
        // details value: fareType, and no TicketDetails is created.
        return new TicketDetails(
                required(fareType, "fareType"),
                finalisationDate,
                required(expectedFinalisationDate, "expectedFinalisationDate"),
                required(productName, "productName"),
                required(state, "state"),
                required(ticketId, "ticketId"),
                ticketStrapline,
                listOrEmpty(ticketSymbols),
                groupId,
                groupSortIndex,
                required(validFrom, "validFrom"),
                required(validTo, "validTo"),
                required(productDisplayName, "productDisplayName"),
                required(purchasedDate, "purchasedDate"),
                required(activationSummary, "activationSummary"),
                origin,
                listOrEmpty(viaStations),
                destination,
                compositeProduct,
                required(price, "price"),
                required(formattedPrice, "formattedPrice"),
                listOrEmpty(paymentDetails),
                selfServiceRefundEnabled != null ? selfServiceRefundEnabled : Boolean.FALSE,
                listOrEmpty(requiresFeatures),
                regulations,
                proofOfEntitlement,
                subBrandId,
                required(defaultValidationMethod, "defaultValidationMethod"),
                riderType,
                listOrEmpty(transportModes),
                listOrEmpty(availableTransferModes),
                selectedForValidation,
                listOrEmpty(barcodeSummaries),
                externalTicketReference,
                originalTicketId,
                required(usagePeriodInfo, "usagePeriodInfo")
        );
    }

    /**
     * Returns the value itself, so the check can sit inline as a constructor argument; the name
     * only feeds the message, and each call passes the name of the matching setter.
     */
    @Nonnull
    private static <T> T required(@Nullable final T value, @Nonnull final String name)
            throws TicketDetailsBuilderException {
        if (value == null) {
            throw new TicketDetailsBuilderException("Missing ticket details value: " + name);
        }
        return value;
    }

    /**
     * A new ArrayList on each call, so two unset lists in one build are different objects; a list
     * that is present, even an empty one, is passed on as it is.
     */
    @Nonnull
    private static <T> List<T> listOrEmpty(@Nullable final List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }
}
