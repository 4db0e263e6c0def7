/*
 * An immutable snapshot of one wallet ticket: its fare and product names, state and id, and its
 * validity, purchase, finalisation and activation dates. It also holds the route stations, price,
 * activation limit and usage, display strings and two boolean flags. The constructor stores every
 * argument as given. Each Date getter goes through CopyUtils instead of returning the field:
 * nullable dates use nullableCopyOf and non-null dates use copyOf. Lists, stations, price and
 * strings are returned as stored. equals and hashCode both cover all 27 fields, so any single
 * differing value makes two summaries unequal.
 */
package com.belsavik.justride.sdk.models.wallet;

import com.belsavik.justride.sdk.helpers.CopyUtils;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TicketSummary {

    @Nonnull
    private final String fareType;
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
    @Nonnull
    private final Date validFrom;
    @Nonnull
    private final Date validTo;
    @Nonnull
    private final String productDisplayName;
    @Nonnull
    private final Date purchasedDate;
    @Nullable
    private final Date activationStartDate;
    @Nullable
    private final Date activationEndDate;
    @Nullable
    private final Station origin;
    /**
     * The list reference is stored and returned as it is, so a change the caller makes to the list
     * afterwards is visible through this summary.
     */
    @Nonnull
    private final List<Station> viaStations;
    @Nullable
    private final Station destination;
    @Nullable
    private final String compositeFareType;
    @Nonnull
    private final Price price;
    @Nullable
    private final String subBrandId;
    /**
     * This field is nullable, while activationsUsed below is not, so equals compares it with
     * Objects.equals rather than calling equals on it directly.
     */
    @Nullable
    private final Integer maxActivations;
    @Nonnull
    private final Integer activationsUsed;
    @Nullable
    private final String ticketStrapline;
    /**
     * Like viaStations, this list is stored by reference and returned unchanged by its getter.
     */
    @Nonnull
    private final List<String> ticketSymbols;
    @Nullable
    private final String proofOfEntitlement;
    @Nullable
    private final String externalTicketReference;
    @Nullable
    private final String originalTicketId;
    /**
     * These primitive flags cannot be null, and equals compares them with != before any object
     * field.
     */
    private final boolean selfServiceRefundEnabled;
    private final boolean eligibleForImplicitActivation;

    public TicketSummary(
            @Nonnull final String fareType,
            @Nullable final Date finalisationDate,
            @Nonnull final Date expectedFinalisationDate,
            @Nonnull final String productName,
            @Nonnull final String state,
            @Nonnull final String ticketId,
            @Nonnull final Date validFrom,
            @Nonnull final Date validTo,
            @Nonnull final String productDisplayName,
            @Nonnull final Date purchasedDate,
            @Nullable final Date activationStartDate,
            @Nullable final Date activationEndDate,
            @Nullable final Station origin,
            @Nonnull final List<Station> viaStations,
            @Nullable final Station destination,
            @Nullable final String compositeFareType,
            @Nonnull final Price price,
            @Nullable final String subBrandId,
            @Nullable final Integer maxActivations,
            @Nonnull final Integer activationsUsed,
            @Nullable final String ticketStrapline,
            @Nonnull final List<String> ticketSymbols,
            @Nullable final String proofOfEntitlement,
            @Nullable final String externalTicketReference,
            @Nullable final String originalTicketId,
            final boolean selfServiceRefundEnabled,
            final boolean eligibleForImplicitActivation) {

        this.fareType = fareType;
        this.finalisationDate = finalisationDate;
        this.expectedFinalisationDate = expectedFinalisationDate;
        this.productName = productName;
        this.state = state;
        this.ticketId = ticketId;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.productDisplayName = productDisplayName;
        this.purchasedDate = purchasedDate;
        this.activationStartDate = activationStartDate;
        this.activationEndDate = activationEndDate;
        this.origin = origin;
        this.viaStations = viaStations;
        this.destination = destination;
        this.compositeFareType = compositeFareType;
        this.price = price;
        this.subBrandId = subBrandId;
        this.maxActivations = maxActivations;
        this.activationsUsed = activationsUsed;
        this.ticketStrapline = ticketStrapline;
        this.ticketSymbols = ticketSymbols;
        this.proofOfEntitlement = proofOfEntitlement;
        this.externalTicketReference = externalTicketReference;
        this.originalTicketId = originalTicketId;
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        this.eligibleForImplicitActivation = eligibleForImplicitActivation;
    }

    @Nonnull
    public String getFareType() {
        return fareType;
    }

    @Nullable
    public Date getFinalisationDate() {
        // The nullable date goes through CopyUtils.nullableCopyOf, the helper every nullable Date
        // getter here uses; the non-null dates use copyOf instead.
        return CopyUtils.nullableCopyOf(finalisationDate);
    }

    @Nonnull
    public Date getExpectedFinalisationDate() {
        // A non-null Date, so it goes through copyOf, the same as validFrom, validTo and
        // purchasedDate.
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

    @Nullable
    public Date getActivationStartDate() {
        return CopyUtils.nullableCopyOf(activationStartDate);
    }

    @Nullable
    public Date getActivationEndDate() {
        return CopyUtils.nullableCopyOf(activationEndDate);
    }

    @Nullable
    public Station getOrigin() {
        return origin;
    }

    @Nonnull
    public List<Station> getViaStations() {
        // Unlike the Date getters, this returns the stored list reference itself, not a value
        // passed through CopyUtils.
        return viaStations;
    }

    @Nullable
    public Station getDestination() {
        return destination;
    }

    @Nullable
    public String getCompositeFareType() {
        return compositeFareType;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nullable
    public Integer getMaxActivations() {
        return maxActivations;
    }

    @Nonnull
    public Integer getActivationsUsed() {
        return activationsUsed;
    }

    @Nullable
    public String getTicketStrapline() {
        return ticketStrapline;
    }

    @Nonnull
    public List<String> getTicketSymbols() {
        // Returns the same list instance that was passed to the constructor.
        return ticketSymbols;
    }

    @Nullable
    public String getProofOfEntitlement() {
        return proofOfEntitlement;
    }

    @Nullable
    public String getExternalTicketReference() {
        return externalTicketReference;
    }

    @Nullable
    public String getOriginalTicketId() {
        return originalTicketId;
    }

    public boolean isSelfServiceRefundEnabled() {
        return selfServiceRefundEnabled;
    }

    public boolean isEligibleForImplicitActivation() {
        return eligibleForImplicitActivation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() equality means instances of a subclass never compare equal to a
        // TicketSummary.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TicketSummary that = (TicketSummary) o;

        // The two primitive flags are checked first with !=. The object fields follow, in the same
        // order as the constructor parameters.
        if (selfServiceRefundEnabled != that.selfServiceRefundEnabled) {
            return false;
        }
        if (eligibleForImplicitActivation != that.eligibleForImplicitActivation) {
            return false;
        }
        // @Nonnull fields are compared with a direct equals call. If this field is null, the
        // comparison throws a NullPointerException instead of returning false.
        if (!fareType.equals(that.fareType)) {
            return false;
        }
        // Nullable fields use Objects.equals. Two nulls count as equal, and null against a
        // non-null value gives false.
        if (!Objects.equals(finalisationDate, that.finalisationDate)) {
            return false;
        }
        if (!expectedFinalisationDate.equals(that.expectedFinalisationDate)) {
            return false;
        }
        if (!productName.equals(that.productName)) {
            return false;
        }
        if (!state.equals(that.state)) {
            return false;
        }
        if (!ticketId.equals(that.ticketId)) {
            return false;
        }
        // Date.equals compares the millisecond instant, so two different Date objects for the same
        // moment are equal.
        if (!validFrom.equals(that.validFrom)) {
            return false;
        }
        if (!validTo.equals(that.validTo)) {
            return false;
        }
        if (!productDisplayName.equals(that.productDisplayName)) {
            return false;
        }
        if (!purchasedDate.equals(that.purchasedDate)) {
            return false;
        }
        if (!Objects.equals(activationStartDate, that.activationStartDate)) {
            return false;
        }
        if (!Objects.equals(activationEndDate, that.activationEndDate)) {
            return false;
        }
        if (!Objects.equals(origin, that.origin)) {
            return false;
        }
        // List equality is element by element and depends on order. The same via stations listed
        // in a different order make the summaries unequal.
        if (!viaStations.equals(that.viaStations)) {
            return false;
        }
        if (!Objects.equals(destination, that.destination)) {
            return false;
        }
        if (!Objects.equals(compositeFareType, that.compositeFareType)) {
            return false;
        }
        if (!price.equals(that.price)) {
            return false;
        }
        if (!Objects.equals(subBrandId, that.subBrandId)) {
            return false;
        }
        // Integer values are compared by value. For example, a null limit on one side and 3 on the
        // other gives false.
        if (!Objects.equals(maxActivations, that.maxActivations)) {
            return false;
        }
        if (!activationsUsed.equals(that.activationsUsed)) {
            return false;
        }
        if (!Objects.equals(ticketStrapline, that.ticketStrapline)) {
            return false;
        }
        // Symbol lists must match in both order and content, and two empty lists are equal.
        if (!ticketSymbols.equals(that.ticketSymbols)) {
            return false;
        }
        if (!Objects.equals(proofOfEntitlement, that.proofOfEntitlement)) {
            return false;
        }
        if (!Objects.equals(externalTicketReference, that.externalTicketReference)) {
            return false;
        }
        // The last nullable field decides the result once every earlier field has matched.
        return Objects.equals(originalTicketId, that.originalTicketId);
    }

    @Override
    public int hashCode() {
        // Objects.hash over exactly the fields that equals compares keeps the two consistent. Null
        // entries contribute 0, and the booleans are boxed, so true and false hash differently.
        return Objects.hash(fareType, finalisationDate, expectedFinalisationDate, productName, state,
                ticketId, validFrom, validTo, productDisplayName, purchasedDate, activationStartDate, activationEndDate,
                origin, viaStations, destination, compositeFareType, price, subBrandId, maxActivations, activationsUsed,
                ticketStrapline, ticketSymbols, proofOfEntitlement, externalTicketReference, originalTicketId,
                selfServiceRefundEnabled, eligibleForImplicitActivation);
    }
}
