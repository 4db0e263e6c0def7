/*
 * Holds five ticket counts and a sync date as an immutable value, passed once to the constructor
 * and compared on all six fields. The counts cover the same four groups that WalletContents lists,
 * plus a count of unsupported tickets that has no list there.
 */
package com.belsavik.justride.sdk.models.wallet;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * How many of the wallet's tickets are in each state group, how many stored tickets the SDK does
 * not support, and when the wallet last synced with the broker.
 */
public class WalletStatus {

    /**
     * The constructor stores each count exactly as given, with no range check.
     */
    private final int active;
    private final int inactive;
    private final int notYetValid;
    private final int finalState;
    /**
     * Has no matching list in WalletContents, so these tickets can be counted but not listed.
     */
    private final int unsupported;
    @Nonnull
    private final Date lastSynchronisationDate;

    public WalletStatus(
            final int active,
            final int inactive,
            final int notYetValid,
            final int finalState,
            final int unsupported,
            @Nonnull final Date lastSynchronisationDate
    ) {
        this.active = active;
        this.inactive = inactive;
        this.notYetValid = notYetValid;
        this.finalState = finalState;
        this.unsupported = unsupported;
        this.lastSynchronisationDate = lastSynchronisationDate;
    }

    /**
     * Tickets that are active or pending active.
     */
    public int getActive() {
        return active;
    }

    /**
     * Tickets that are valid now and may be activated, including those outside their usage
     * period.
     */
    public int getInactive() {
        return inactive;
    }

    /**
     * Tickets whose validity has not started.
     */
    public int getNotYetValid() {
        return notYetValid;
    }

    /**
     * Tickets that are used, expired, refunded or cancelled.
     */
    public int getFinalState() {
        return finalState;
    }

    public int getUnsupported() {
        return unsupported;
    }

    /**
     * The epoch when the wallet has never synced.
     */
    @Nonnull
    public Date getLastSynchronisationDate() {
        // Date is mutable, so the stored date goes through CopyUtils rather than being returned
        // directly. Compare the result with new Date(0) to detect a wallet that has never synced.
        return CopyUtils.copyOf(lastSynchronisationDate);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final WalletStatus that = (WalletStatus) o;
        // The ints compare with ==, then the required date compares by millisecond value.
        return active == that.active
                && inactive == that.inactive
                && notYetValid == that.notYetValid
                && finalState == that.finalState
                && unsupported == that.unsupported
                && lastSynchronisationDate.equals(that.lastSynchronisationDate);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals; Objects.hash boxes the ints.
        return Objects.hash(active, inactive, notYetValid, finalState, unsupported,
                lastSynchronisationDate);
    }
}
