/*
 * Carries the full description of one ticket for display. It covers fare, product and state
 * strings; validity, purchase and finalisation dates; journey stations; price and payment cards;
 * refund and validation settings; barcode summaries; and usage-period data. Every value is set
 * once through a single constructor and read back through getters. The Date getters route through
 * CopyUtils, while the other getters return the stored references. Equality compares every field
 * and hashCode hashes the same set, so two instances built from identical data are equal and share
 * a hash code.
 */
package com.belsavik.justride.sdk.models.ticket;

import com.belsavik.justride.sdk.helpers.CopyUtils;
import com.belsavik.justride.sdk.models.brand_data.Station;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A POJO representing the data returned when requesting information about a ticket.  This class
 * provides information that can be used to give the user information about their ticket.
 */
public class TicketDetails {

    @Nonnull
    private final String fareType;
    /**
     * Only finalisationDate of the two finalisation dates may be null; expectedFinalisationDate
     * must always be supplied.
     */
    @Nullable
    private final Date finalisationDate;
    @Nonnull
    private final Date expectedFinalisationDate;
    @Nonnull
    private final String productName;
    @Nonnull
    private final String state;
    @Nonnull
    private final String ticketId;
    @Nullable
    private final String ticketStrapline;
    @Nonnull
    private final List<String> ticketSymbols;
    /**
     * groupId and groupSortIndex are both nullable and set independently; nothing here requires
     * one to be present when the other is.
     */
    @Nullable
    private final String groupId;
    /**
     * Boxed Integer so that absence can be null; unboxing a null value to int throws
     * NullPointerException.
     */
    @Nullable
    private final Integer groupSortIndex;
    @Nonnull
    private final Date validFrom;
    @Nonnull
    private final Date validTo;
    @Nonnull
    private final String productDisplayName;
    @Nonnull
    private final Date purchasedDate;
    @Nonnull
    private final ActivationSummary activationSummary;
    /**
     * origin and destination may each be null, while viaStations is required but nothing stops it
     * being an empty list.
     */
    @Nullable
    private final Station origin;
    @Nonnull
    private final List<Station> viaStations;
    @Nullable
    private final Station destination;
    /**
     * May be null; in equals, two null values count as a match.
     */
    @Nullable
    private final CompositeProductDetails compositeProduct;
    /**
     * price and formattedPrice are separate required values; neither is derived from the other
     * here, so the caller supplies both.
     */
    @Nonnull
    private final Price price;
    @Nonnull
    private final String formattedPrice;
    @Nonnull
    private final List<PaymentCardInfo> paymentDetails;
    /**
     * Held as a Boolean object rather than a boolean, so a null slipping in would make equals
     * throw when it calls selfServiceRefundEnabled.equals.
     */
    @Nonnull
    private final Boolean selfServiceRefundEnabled;
    @Nonnull
    private final List<String> requiresFeatures;
    @Nullable
    private final String regulations;
    @Nullable
    private final String proofOfEntitlement;
    @Nullable
    private final String subBrandId;
    /**
     * Required; equals compares it with ==, so two details match on this field only when they hold
     * the same ValidationMethod object.
     */
    @Nonnull
    private final ValidationMethod defaultValidationMethod;
    /**
     * riderType is a nullable Integer, and transportModes and availableTransferModes are required
     * Integer lists; all are stored exactly as given.
     */
    @Nullable
    private final Integer riderType;
    @Nonnull
    private final List<Integer> transportModes;
    @Nonnull
    private final List<Integer> availableTransferModes;
    /**
     * A primitive boolean, so it is always present and is compared with == in equals.
     */
    private final boolean selectedForValidation;
    @Nonnull
    private final List<BarcodeSummary> barcodeSummaries;
    /**
     * externalTicketReference and originalTicketId are both optional, and equals counts null
     * against null as a match for each.
     */
    @Nullable
    private final String externalTicketReference;
    @Nullable
    private final String originalTicketId;
    @Nonnull
    private final UsagePeriodInfo usagePeriodInfo;

    // CHECKSTYLE:OFF ParameterNumber
    public TicketDetails(
        @Nonnull final String fareType,
        @Nullable final Date finalisationDate,
        @Nonnull final Date expectedFinalisationDate,
        @Nonnull final String productName,
        @Nonnull final String state,
        @Nonnull final String ticketId,
        @Nullable final String ticketStrapline,
        @Nonnull final List<String> ticketSymbols,
        @Nullable final String groupId,
        @Nullable final Integer groupSortIndex,
        @Nonnull final Date validFrom,
        @Nonnull final Date validTo,
        @Nonnull final String productDisplayName,
        @Nonnull final Date purchasedDate,
        @Nonnull final ActivationSummary activationSummary,
        @Nullable final Station origin,
        @Nonnull final List<Station> viaStations,
        @Nullable final Station destination,
        @Nullable final CompositeProductDetails compositeProduct,
        @Nonnull final Price price,
        @Nonnull final String formattedPrice,
        @Nonnull final List<PaymentCardInfo> paymentDetails,
        @Nonnull final Boolean selfServiceRefundEnabled,
        @Nonnull final List<String> requiresFeatures,
        @Nullable final String regulations,
        @Nullable final String proofOfEntitlement,
        @Nullable final String subBrandId,
        @Nonnull final ValidationMethod defaultValidationMethod,
        @Nullable final Integer riderType,
        @Nonnull final List<Integer> transportModes,
        @Nonnull final List<Integer> availableTransferModes,
        final boolean selectedForValidation,
        @Nonnull final List<BarcodeSummary> barcodeSummaries,
        @Nullable final String externalTicketReference,
        @Nullable final String originalTicketId,
        @Nonnull final UsagePeriodInfo usagePeriodInfo
    ) {

        // Assigns every argument as given, with no null or range check. Each Date and List field
        // refers to the same object the caller passed, and validFrom is not checked against
        // validTo.
        this.fareType = fareType;
        this.finalisationDate = finalisationDate;
        this.expectedFinalisationDate = expectedFinalisationDate;
        this.productName = productName;
        this.state = state;
        this.ticketId = ticketId;
        this.ticketStrapline = ticketStrapline;
        this.ticketSymbols = ticketSymbols;
        this.groupId = groupId;
        this.groupSortIndex = groupSortIndex;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.productDisplayName = productDisplayName;
        this.purchasedDate = purchasedDate;
        this.activationSummary = activationSummary;
        this.origin = origin;
        this.viaStations = viaStations;
        this.destination = destination;
        this.compositeProduct = compositeProduct;
        this.price = price;
        this.formattedPrice = formattedPrice;
        this.paymentDetails = paymentDetails;
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        this.requiresFeatures = requiresFeatures;
        this.regulations = regulations;
        this.proofOfEntitlement = proofOfEntitlement;
        this.subBrandId = subBrandId;
        this.defaultValidationMethod = defaultValidationMethod;
        this.riderType = riderType;
        this.transportModes = transportModes;
        this.availableTransferModes = availableTransferModes;
        this.selectedForValidation = selectedForValidation;
        this.barcodeSummaries = barcodeSummaries;
        this.externalTicketReference = externalTicketReference;
        this.originalTicketId = originalTicketId;
        this.usagePeriodInfo = usagePeriodInfo;
    }
    // CHECKSTYLE:ON ParameterNumber

    @Nonnull
    public String getFareType() {
        return fareType;
    }

    @Nullable
    public Date getFinalisationDate() {
        // Uses the nullable variant of CopyUtils because finalisationDate may be null; the four
        // required Date getters call CopyUtils.copyOf instead.
        return CopyUtils.nullableCopyOf(finalisationDate);
    }

    @Nonnull
    public Date getExpectedFinalisationDate() {
        return CopyUtils.copyOf(expectedFinalisationDate);
    }

    @Nonnull
    public String getProductName() {
        return productName;
    }

    @Nonnull
    public String getState() {
        return state;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nullable
    public String getTicketStrapline() {
        return ticketStrapline;
    }

    @Nonnull
    public List<String> getTicketSymbols() {
        // Returns the stored list object itself, unlike the Date getters, which return whatever
        // CopyUtils produces.
        return ticketSymbols;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public Integer getGroupSortIndex() {
        return groupSortIndex;
    }

    @Nonnull
    public Date getValidFrom() {
        return CopyUtils.copyOf(validFrom);
    }

    @Nonnull
    public Date getValidTo() {
        return CopyUtils.copyOf(validTo);
    }

    @Nonnull
    public String getProductDisplayName() {
        return productDisplayName;
    }

    @Nonnull
    public Date getPurchasedDate() {
        return CopyUtils.copyOf(purchasedDate);
    }

    @Nonnull
    public ActivationSummary getActivationSummary() {
        return activationSummary;
    }

    @Nullable
    public Station getOrigin() {
        return origin;
    }

    @Nonnull
    public List<Station> getViaStations() {
        return viaStations;
    }

    @Nullable
    public Station getDestination() {
        return destination;
    }

    @Nullable
    public CompositeProductDetails getCompositeProduct() {
        return compositeProduct;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nonnull
    public String getFormattedPrice() {
        return formattedPrice;
    }

    @Nonnull
    public List<PaymentCardInfo> getPaymentDetails() {
        return paymentDetails;
    }

    @Nonnull
    public Boolean isSelfServiceRefundEnabled() {
        // Returns the boxed value; assigning it to a boolean unboxes it, which throws
        // NullPointerException if the field is null.
        return selfServiceRefundEnabled;
    }

    @Nonnull
    public List<String> getRequiresFeatures() {
        return requiresFeatures;
    }

    @Nullable
    public String getRegulations() {
        return regulations;
    }

    @Nullable
    public String getProofOfEntitlement() {
        return proofOfEntitlement;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nonnull
    public ValidationMethod getDefaultValidationMethod() {
        return defaultValidationMethod;
    }

    @Nullable
    public Integer getRiderType() {
        // Returns null when no rider type was supplied, so callers check for null before unboxing
        // to int.
        return riderType;
    }

    @Nonnull
    public List<Integer> getTransportModes() {
        return transportModes;
    }

    @Nonnull
    public List<Integer> getAvailableTransferModes() {
        return availableTransferModes;
    }

    public boolean isSelectedForValidation() {
        return selectedForValidation;
    }

    @Nonnull
    public List<BarcodeSummary> getBarcodeSummaries() {
        return barcodeSummaries;
    }

    @Nullable
    public String getExternalTicketReference() {
        return externalTicketReference;
    }

    @Nullable
    public String getOriginalTicketId() {
        return originalTicketId;
    }

    @Nonnull
    public UsagePeriodInfo getUsagePeriodInfo() {
        return usagePeriodInfo;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final TicketDetails that = (TicketDetails) other;
        // The primitive flag is compared first, so tickets that differ in selectedForValidation
        // are rejected without comparing anything else. Required fields are dereferenced directly,
        // while nullable ones go through Objects.equals. Dates compare by millisecond value under
        // Date.equals, so two Date objects for the same instant match. Lists compare element by
        // element in order.
        return selectedForValidation == that.selectedForValidation &&
                fareType.equals(that.fareType) &&
                Objects.equals(finalisationDate, that.finalisationDate) &&
                expectedFinalisationDate.equals(that.expectedFinalisationDate) &&
                productName.equals(that.productName) &&
                state.equals(that.state) &&
                ticketId.equals(that.ticketId) &&
                Objects.equals(ticketStrapline, that.ticketStrapline) &&
                ticketSymbols.equals(that.ticketSymbols) &&
                Objects.equals(groupId, that.groupId) &&
                Objects.equals(groupSortIndex, that.groupSortIndex) &&
                validFrom.equals(that.validFrom) &&
                validTo.equals(that.validTo) &&
                productDisplayName.equals(that.productDisplayName) &&
                purchasedDate.equals(that.purchasedDate) &&
                activationSummary.equals(that.activationSummary) &&
                Objects.equals(origin, that.origin) &&
                viaStations.equals(that.viaStations) &&
                Objects.equals(destination, that.destination) &&
                Objects.equals(compositeProduct, that.compositeProduct) &&
                Objects.equals(price, that.price) &&
                Objects.equals(formattedPrice, that.formattedPrice) &&
                paymentDetails.equals(that.paymentDetails) &&
                selfServiceRefundEnabled.equals(that.selfServiceRefundEnabled) &&
                requiresFeatures.equals(that.requiresFeatures) &&
                Objects.equals(regulations, that.regulations) &&
                Objects.equals(proofOfEntitlement, that.proofOfEntitlement) &&
                Objects.equals(subBrandId, that.subBrandId) &&
                defaultValidationMethod == that.defaultValidationMethod &&
                Objects.equals(riderType, that.riderType) &&
                transportModes.equals(that.transportModes) &&
                availableTransferModes.equals(that.availableTransferModes) &&
                barcodeSummaries.equals(that.barcodeSummaries) &&
                Objects.equals(externalTicketReference, that.externalTicketReference) &&
                Objects.equals(originalTicketId, that.originalTicketId) &&
                Objects.equals(usagePeriodInfo, that.usagePeriodInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same 36 fields that equals compares, so equal tickets share a hash code; the
        // boolean boxes to 1231 or 1237. The argument order feeds into the result, so reordering
        // these arguments changes every hash value without breaking the contract with equals.
        return Objects.hash(
            fareType,
            finalisationDate,
            expectedFinalisationDate,
            productName,
            state,
            ticketId,
            ticketStrapline,
            ticketSymbols,
            groupId,
            groupSortIndex,
            validFrom,
            validTo,
            productDisplayName,
            purchasedDate,
            activationSummary,
            origin,
            viaStations,
            destination,
            compositeProduct,
            price,
            formattedPrice,
            paymentDetails,
            selfServiceRefundEnabled,
            requiresFeatures,
            regulations,
            proofOfEntitlement,
            subBrandId,
            defaultValidationMethod,
            riderType,
            transportModes,
            availableTransferModes,
            selectedForValidation,
            barcodeSummaries,
            externalTicketReference,
            originalTicketId,
            usagePeriodInfo
        );
    }
}
