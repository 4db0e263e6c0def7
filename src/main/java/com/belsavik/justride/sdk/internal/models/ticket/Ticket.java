/*
 * Holds one stored ticket; the constructor takes every field of the broker's record. Only state,
 * finalizationTimestamp and the three fields with setters but no constructor parameter can change
 * afterwards. Nested values such as ValidityPeriod, ActivationDetails and Route are held by
 * reference, so changes made through their own setters show through this ticket. equals and
 * hashCode cover every field, mutable ones included, so two tickets match only when both the
 * broker's data and the values set after loading agree.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A ticket as stored on the device: the broker's ticket record, with the values worked out when it
 * is loaded. Timestamps are epoch milliseconds.
 */
public class Ticket {

    /**
     * The only String field that must be non-null; equals and hashCode still go through Objects,
     * so a null slipping in would not throw there.
     */
    @Nonnull
    private final String id;
    /**
     * Kept as a string and never parsed in this class.
     */
    @Nullable
    private final String apiVersion;
    /**
     * The app id or the account id the ticket belongs to.
     */
    @Nullable
    private final String ownerId;
    /**
     * Not final: setState replaces it after construction. Since equals and hashCode include it, a
     * ticket kept in a HashSet or as a HashMap key is lost to lookups once its state changes.
     */
    @Nonnull
    private TicketState state;
    @Nullable
    private final String fareType;
    @Nullable
    private final String productName;
    @Nullable
    private final String ticketStrapline;
    @Nullable
    private final String ticketRegulations;
    /**
     * Epoch milliseconds and nullable, so code that sorts or compares tickets by purchase time
     * must handle a missing value.
     */
    @Nullable
    private final Long purchasedTimestamp;
    /**
     * When the ticket reached its final state, if it has.
     */
    @Nullable
    private Long finalizationTimestamp;
    /**
     * Held by reference and compared through its own equals, like every nested value in this
     * class.
     */
    @Nullable
    private final ValidityPeriod validityPeriod;
    /**
     * Shared by reference: ActivationDetails has setters for its count and timestamps, so updating
     * them changes this ticket's equals and hashCode results without any Ticket setter being
     * called.
     */
    @Nullable
    private final ActivationDetails activationDetails;
    /**
     * Price and the payment card list come from the public models package; equality here relies on
     * their own equals.
     */
    @Nullable
    private final Price price;
    @Nullable
    private final List<PaymentCardInfo> paymentCardInfo;
    @Nullable
    private final String subBrandId;
    /**
     * Each symbol id is kept as a raw string; any parsing, such as reading a template name from
     * one, happens outside this class.
     */
    @Nullable
    private final List<String> ticketSymbolIds;
    /**
     * The raw name of the validation method, parsed by ValidationMethod.
     */
    @Nullable
    private final String defaultValidationMethod;
    /**
     * A numeric code held as is; this class maps it to nothing.
     */
    @Nullable
    private final Integer riderType;
    /**
     * Modes are numeric codes. List order counts in equals, so the same modes listed in another
     * order make two tickets unequal.
     */
    @Nullable
    private final List<Integer> transportModes;
    /**
     * The transport modes the ticket may be transferred to.
     */
    @Nullable
    private final List<Integer> transferTo;
    /**
     * The features an SDK must support to handle the ticket.
     */
    @Nullable
    private final List<String> requiresFeature;
    /**
     * groupId and groupSortIndex are independent nullable values; nothing here requires the index
     * to be set when the id is.
     */
    @Nullable
    private final String groupId;
    @Nullable
    private final Integer groupSortIndex;
    /**
     * A boxed Boolean with three values: true, false and null. Unboxing a null into a boolean
     * condition throws NullPointerException, so readers must check for null first.
     */
    @Nullable
    private final Boolean selfServiceRefundEnabled;
    /**
     * Nested values are compared by their own equals, so a Route whose stations gained brand data
     * differs from one whose stations did not.
     */
    @Nullable
    private final Route route;
    @Nullable
    private final Composite composite;
    @Nullable
    private final IdentityInformation identityInformation;
    /**
     * Payloads keep list order, and both order and element equality count in equals.
     */
    @Nullable
    private final List<TypedPayload> payloads;
    @Nullable
    private final String externalTicketReference;
    /**
     * The id of the ticket this one replaced, if any.
     */
    @Nullable
    private final String originalTicketId;
    /**
     * Defaults to false because the constructor has no parameter for it, so a newly built ticket
     * is not selected until setSelectedForValidation(true) is called.
     */
    private boolean selectedForValidation;
    /**
     * Not passed to the constructor, so it starts null and stays null until setUsagePeriodExpiry
     * is called.
     */
    @Nullable
    private Long usagePeriodExpiry;
    /**
     * Also absent from the constructor: it starts null and holds only what
     * setExpectedFinalizationTimestamp stores.
     */
    @Nullable
    private Long expectedFinalizationTimestamp;

    // CHECKSTYLE:OFF ParameterNumber
    public Ticket(
            @Nonnull final String id,
            @Nullable final String apiVersion,
            @Nullable final String ownerId,
            @Nonnull final TicketState state,
            @Nullable final String fareType,
            @Nullable final String productName,
            @Nullable final String ticketStrapline,
            @Nullable final String ticketRegulations,
            @Nullable final Long purchasedTimestamp,
            @Nullable final Long finalizationTimestamp,
            @Nullable final ValidityPeriod validityPeriod,
            @Nullable final ActivationDetails activationDetails,
            @Nullable final Price price,
            @Nullable final List<PaymentCardInfo> paymentCardInfo,
            @Nullable final String subBrandId,
            @Nullable final List<String> ticketSymbolIds,
            @Nullable final String defaultValidationMethod,
            @Nullable final Integer riderType,
            @Nullable final List<Integer> transportModes,
            @Nullable final List<Integer> transferTo,
            @Nullable final List<String> requiresFeature,
            @Nullable final String groupId,
            @Nullable final Integer groupSortIndex,
            @Nullable final Boolean selfServiceRefundEnabled,
            @Nullable final Route route,
            @Nullable final Composite composite,
            @Nullable final IdentityInformation identityInformation,
            @Nullable final List<TypedPayload> payloads,
            @Nullable final String externalTicketReference,
            @Nullable final String originalTicketId
    ) {
        // Every argument is stored as given; nothing is validated, defaulted or copied here. A
        // null passed despite the annotations is kept and fails only where some caller
        // dereferences it.
        this.id = id;
        this.apiVersion = apiVersion;
        this.ownerId = ownerId;
        this.state = state;
        this.fareType = fareType;
        this.productName = productName;
        this.ticketStrapline = ticketStrapline;
        this.ticketRegulations = ticketRegulations;
        this.purchasedTimestamp = purchasedTimestamp;
        this.finalizationTimestamp = finalizationTimestamp;
        this.validityPeriod = validityPeriod;
        this.activationDetails = activationDetails;
        this.price = price;
        // This list and the later ones (symbol ids, transport modes, transfer modes, required
        // features, payloads) are kept by reference. A caller that later changes its list changes
        // this ticket's equality and hash too.
        this.paymentCardInfo = paymentCardInfo;
        this.subBrandId = subBrandId;
        this.ticketSymbolIds = ticketSymbolIds;
        this.defaultValidationMethod = defaultValidationMethod;
        this.riderType = riderType;
        this.transportModes = transportModes;
        this.transferTo = transferTo;
        this.requiresFeature = requiresFeature;
        this.groupId = groupId;
        this.groupSortIndex = groupSortIndex;
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        this.route = route;
        this.composite = composite;
        this.identityInformation = identityInformation;
        this.payloads = payloads;
        this.externalTicketReference = externalTicketReference;
        this.originalTicketId = originalTicketId;
    }
    // CHECKSTYLE:ON ParameterNumber

    @Nonnull
    public String getId() {
        return id;
    }

    @Nullable
    public String getApiVersion() {
        return apiVersion;
    }

    @Nullable
    public String getOwnerId() {
        return ownerId;
    }

    @Nonnull
    public TicketState getState() {
        return state;
    }

    /**
     * Replaces the state without touching finalizationTimestamp or expectedFinalizationTimestamp;
     * each is set on its own.
     */
    public void setState(@Nonnull final TicketState state) {
        this.state = state;
    }

    @Nullable
    public String getFareType() {
        return fareType;
    }

    @Nullable
    public String getProductName() {
        return productName;
    }

    @Nullable
    public String getTicketStrapline() {
        return ticketStrapline;
    }

    @Nullable
    public String getTicketRegulations() {
        return ticketRegulations;
    }

    @Nullable
    public Long getPurchasedTimestamp() {
        return purchasedTimestamp;
    }

    @Nullable
    public Long getFinalizationTimestamp() {
        return finalizationTimestamp;
    }

    /**
     * Accepts null, which clears a finalization time already set.
     */
    public void setFinalizationTimestamp(@Nullable final Long finalizationTimestamp) {
        this.finalizationTimestamp = finalizationTimestamp;
    }

    @Nullable
    public ValidityPeriod getValidityPeriod() {
        return validityPeriod;
    }

    @Nullable
    public ActivationDetails getActivationDetails() {
        return activationDetails;
    }

    @Nullable
    public Price getPrice() {
        return price;
    }

    @Nullable
    public List<PaymentCardInfo> getPaymentCardInfo() {
        return paymentCardInfo;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nullable
    public List<String> getTicketSymbolIds() {
        return ticketSymbolIds;
    }

    @Nullable
    public String getDefaultValidationMethod() {
        return defaultValidationMethod;
    }

    @Nullable
    public Integer getRiderType() {
        return riderType;
    }

    @Nullable
    public List<Integer> getTransportModes() {
        return transportModes;
    }

    @Nullable
    public List<Integer> getTransferTo() {
        return transferTo;
    }

    @Nullable
    public List<String> getRequiresFeature() {
        return requiresFeature;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public Integer getGroupSortIndex() {
        return groupSortIndex;
    }

    @Nullable
    public Boolean getSelfServiceRefundEnabled() {
        return selfServiceRefundEnabled;
    }

    @Nullable
    public Route getRoute() {
        return route;
    }

    @Nullable
    public Composite getComposite() {
        return composite;
    }

    @Nullable
    public IdentityInformation getIdentityInformation() {
        return identityInformation;
    }

    @Nullable
    public List<TypedPayload> getPayloads() {
        return payloads;
    }

    @Nullable
    public String getExternalTicketReference() {
        return externalTicketReference;
    }

    @Nullable
    public String getOriginalTicketId() {
        return originalTicketId;
    }

    /**
     * True when the ticket has activations on the device not yet uploaded to the broker.
     */
    public boolean isSelectedForValidation() {
        return selectedForValidation;
    }

    public void setSelectedForValidation(final boolean selectedForValidation) {
        this.selectedForValidation = selectedForValidation;
    }

    /**
     * The end of the ticket's current usage period, or null when it has none.
     */
    @Nullable
    public Long getUsagePeriodExpiry() {
        return usagePeriodExpiry;
    }

    public void setUsagePeriodExpiry(@Nullable final Long usagePeriodExpiry) {
        this.usagePeriodExpiry = usagePeriodExpiry;
    }

    /**
     * When the ticket is expected to reach its final state: its finalization time once it has one,
     * otherwise the end of its last possible activation or of its validity.
     */
    @Nullable
    public Long getExpectedFinalizationTimestamp() {
        return expectedFinalizationTimestamp;
    }

    /**
     * This class computes nothing for it: whatever is passed is stored, including null.
     */
    public void setExpectedFinalizationTimestamp(@Nullable final Long expectedFinalizationTimestamp) {
        this.expectedFinalizationTimestamp = expectedFinalizationTimestamp;
    }

    /**
     * getClass() rather than instanceof means an instance of a subclass never equals a plain
     * Ticket, even with identical fields.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Ticket that = (Ticket) o;
        // Comparing the primitive flag first lets a mismatch there return false before any object
        // comparison. Objects.equals treats two nulls as equal, so two tickets that both lack a
        // price match on that field.
        return selectedForValidation == that.selectedForValidation
                && Objects.equals(id, that.id)
                && Objects.equals(apiVersion, that.apiVersion)
                && Objects.equals(ownerId, that.ownerId)
                && Objects.equals(state, that.state)
                && Objects.equals(fareType, that.fareType)
                && Objects.equals(productName, that.productName)
                && Objects.equals(ticketStrapline, that.ticketStrapline)
                && Objects.equals(ticketRegulations, that.ticketRegulations)
                && Objects.equals(purchasedTimestamp, that.purchasedTimestamp)
                && Objects.equals(finalizationTimestamp, that.finalizationTimestamp)
                && Objects.equals(validityPeriod, that.validityPeriod)
                && Objects.equals(activationDetails, that.activationDetails)
                && Objects.equals(price, that.price)
                && Objects.equals(paymentCardInfo, that.paymentCardInfo)
                && Objects.equals(subBrandId, that.subBrandId)
                && Objects.equals(ticketSymbolIds, that.ticketSymbolIds)
                && Objects.equals(defaultValidationMethod, that.defaultValidationMethod)
                && Objects.equals(riderType, that.riderType)
                && Objects.equals(transportModes, that.transportModes)
                && Objects.equals(transferTo, that.transferTo)
                && Objects.equals(requiresFeature, that.requiresFeature)
                && Objects.equals(groupId, that.groupId)
                && Objects.equals(groupSortIndex, that.groupSortIndex)
                && Objects.equals(selfServiceRefundEnabled, that.selfServiceRefundEnabled)
                && Objects.equals(route, that.route)
                && Objects.equals(composite, that.composite)
                && Objects.equals(identityInformation, that.identityInformation)
                && Objects.equals(payloads, that.payloads)
                && Objects.equals(externalTicketReference, that.externalTicketReference)
                && Objects.equals(originalTicketId, that.originalTicketId)
                && Objects.equals(usagePeriodExpiry, that.usagePeriodExpiry)
                && Objects.equals(expectedFinalizationTimestamp, that.expectedFinalizationTimestamp);
    }

    /**
     * Objects.hash puts the fields into an array in this order and folds them as 31 * h + element
     * hash, starting from 1 and counting null as 0. For two null fields that gives 31 * (31 * 1 +
     * 0) + 0 = 961. A field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                id,
                apiVersion,
                ownerId,
                state,
                fareType,
                productName,
                ticketStrapline,
                ticketRegulations,
                purchasedTimestamp,
                finalizationTimestamp,
                validityPeriod,
                activationDetails,
                price,
                paymentCardInfo,
                subBrandId,
                ticketSymbolIds,
                defaultValidationMethod,
                riderType,
                transportModes,
                transferTo,
                requiresFeature,
                groupId,
                groupSortIndex,
                selfServiceRefundEnabled,
                route,
                composite,
                identityInformation,
                payloads,
                externalTicketReference,
                originalTicketId,
                selectedForValidation,
                usagePeriodExpiry,
                expectedFinalizationTimestamp
        );
    }
}
