/*
 * Holds two flags and an optional end date as an immutable value, and equals and hashCode compare
 * all three.
 */
package com.belsavik.justride.sdk.models.ticket;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Whether a ticket may only be used within usage periods (such as one calendar day from its first
 * activation), whether now is inside one, and when the current one ends.
 */
public class UsagePeriodInfo {

    private final boolean usagePeriodTicket;
    /**
     * Records whether the moment was inside a usage period when this object was built; it is
     * final, so it does not change as time passes.
     */
    private final boolean inUsagePeriod;
    @Nullable
    private final Date expiryDate;

    public UsagePeriodInfo(
            final boolean usagePeriodTicket,
            final boolean inUsagePeriod,
            @Nullable final Date expiryDate
    ) {
        this.usagePeriodTicket = usagePeriodTicket;
        this.inUsagePeriod = inUsagePeriod;
        this.expiryDate = expiryDate;
    }

    public boolean isUsagePeriodTicket() {
        return usagePeriodTicket;
    }

    public boolean isInUsagePeriod() {
        return inUsagePeriod;
    }

    /**
     * The end of the current usage period. Set for every usage period ticket.
     */
    @Nullable
    public Date getExpiryDate() {
        // Date is mutable, so the field goes through CopyUtils instead of being returned directly.
        return CopyUtils.nullableCopyOf(expiryDate);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UsagePeriodInfo that = (UsagePeriodInfo) o;
        // The flags compare with ==, and the nullable date uses Objects.equals so two missing
        // dates match.
        return usagePeriodTicket == that.usagePeriodTicket
                && inUsagePeriod == that.inUsagePeriod
                && Objects.equals(expiryDate, that.expiryDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(usagePeriodTicket, inUsagePeriod, expiryDate);
    }
}
