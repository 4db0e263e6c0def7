/*
 * Response to a refund, holding the refunded amount and the RawTicket entries reported as
 * refunded, alongside the BrokerResponse fields. Both fields are set through setters after
 * construction and may be null. Equals and hashCode handle null for each field.
 */
package com.belsavik.justride.sdk.internal.models.ticket;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;

public class RefundResponse extends BrokerResponse {

    private Price refundedAmount;
    /**
     * Held by reference, so getTicketsRefunded returns the same list that was set.
     */
    private List<RawTicket> ticketsRefunded;

    public Price getRefundedAmount() {
        return refundedAmount;
    }

    public void setRefundedAmount(Price refundedAmount) {
        this.refundedAmount = refundedAmount;
    }

    public List<RawTicket> getTicketsRefunded() {
        return ticketsRefunded;
    }

    public void setTicketsRefunded(List<RawTicket> ticketsRefunded) {
        this.ticketsRefunded = ticketsRefunded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        RefundResponse that = (RefundResponse) o;

        // A field that is null on one side and set on the other makes the responses unequal. Two
        // nulls match.
        if (refundedAmount != null ? !refundedAmount.equals(that.refundedAmount) : that.refundedAmount != null) {
            return false;
        }
        return ticketsRefunded != null ? ticketsRefunded.equals(that.ticketsRefunded) : that.ticketsRefunded == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (refundedAmount != null ? refundedAmount.hashCode() : 0);
        result = 31 * result + (ticketsRefunded != null ? ticketsRefunded.hashCode() : 0);
        return result;
    }
}
