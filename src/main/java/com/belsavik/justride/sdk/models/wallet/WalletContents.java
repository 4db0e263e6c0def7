/*
 * Holds four lists of TicketSummary and a sync date, created only through the nested Builder
 * because the constructor is private. The Builder starts every group empty and the date at the
 * epoch, and its setters replace those values. build copies each list with ImmutableLists and the
 * date with CopyUtils before calling the constructor. Getters return the stored lists as they are
 * and pass the date through CopyUtils. equals and hashCode cover all five fields.
 */
package com.belsavik.justride.sdk.models.wallet;

import com.belsavik.justride.sdk.helpers.CopyUtils;
import com.belsavik.justride.sdk.helpers.ImmutableLists;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The summaries of the wallet's tickets in the same four state groups that WalletStatus counts,
 * with the date the wallet last synced with the broker.
 */
public class WalletContents {

    @Nonnull
    private final List<TicketSummary> inactive;
    @Nonnull
    private final List<TicketSummary> active;
    @Nonnull
    private final List<TicketSummary> notYetValid;
    @Nonnull
    private final List<TicketSummary> finalState;
    @Nonnull
    private final Date lastSynchronisationDate;

    /**
     * Private so instances come only from Builder.build, which passes in lists and a date it has
     * already copied.
     */
    private WalletContents(
            @Nonnull final List<TicketSummary> inactive,
            @Nonnull final List<TicketSummary> active,
            @Nonnull final List<TicketSummary> notYetValid,
            @Nonnull final List<TicketSummary> finalState,
            @Nonnull final Date lastSynchronisationDate
    ) {
        this.inactive = inactive;
        this.active = active;
        this.notYetValid = notYetValid;
        this.finalState = finalState;
        this.lastSynchronisationDate = lastSynchronisationDate;
    }

    @Nonnull
    public List<TicketSummary> getInactive() {
        // Returns the list that build stored, with no further copy, unlike the date getter.
        return inactive;
    }

    @Nonnull
    public List<TicketSummary> getActive() {
        return active;
    }

    @Nonnull
    public List<TicketSummary> getNotYetValid() {
        return notYetValid;
    }

    @Nonnull
    public List<TicketSummary> getFinalState() {
        return finalState;
    }

    @Nonnull
    public Date getLastSynchronisationDate() {
        // Date is mutable, so the stored date goes through CopyUtils rather than being returned
        // directly.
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
        final WalletContents that = (WalletContents) o;
        // List.equals compares elements in order, so the same tickets in a different order give
        // unequal contents.
        return inactive.equals(that.inactive)
                && active.equals(that.active)
                && notYetValid.equals(that.notYetValid)
                && finalState.equals(that.finalState)
                && lastSynchronisationDate.equals(that.lastSynchronisationDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inactive, active, notYetValid, finalState, lastSynchronisationDate);
    }

    /**
     * Builds WalletContents. A group that is not set is empty, and the lists are copied into
     * unmodifiable lists.
     */
    public static class Builder {

        /**
         * There is no static factory for the Builder; create one with new
         * WalletContents.Builder().
         */
        @Nonnull
        private List<TicketSummary> inactive = Collections.emptyList();
        @Nonnull
        private List<TicketSummary> active = Collections.emptyList();
        @Nonnull
        private List<TicketSummary> notYetValid = Collections.emptyList();
        @Nonnull
        private List<TicketSummary> finalState = Collections.emptyList();
        /**
         * The epoch is the default when setLastSynchronisationDate is never called, which matches
         * the never-synced value WalletStatus reports.
         */
        @Nonnull
        private Date lastSynchronisationDate = new Date(0);

        @Nonnull
        public Builder setInactive(@Nonnull final List<TicketSummary> inactive) {
            // Keeps the caller's list as passed until build, so changes the caller makes to that
            // list before build show up in the copy.
            this.inactive = inactive;
            return this;
        }

        @Nonnull
        public Builder setActive(@Nonnull final List<TicketSummary> active) {
            this.active = active;
            return this;
        }

        @Nonnull
        public Builder setNotYetValid(@Nonnull final List<TicketSummary> notYetValid) {
            this.notYetValid = notYetValid;
            return this;
        }

        @Nonnull
        public Builder setFinalState(@Nonnull final List<TicketSummary> finalState) {
            this.finalState = finalState;
            return this;
        }

        @Nonnull
        public Builder setLastSynchronisationDate(@Nonnull final Date lastSynchronisationDate) {
            // Like the lists, the date is held as given and copied only in build, so edits to it
            // before build are kept.
            this.lastSynchronisationDate = lastSynchronisationDate;
            return this;
        }

        @Nonnull
        public WalletContents build() {
            // Copies again on every call, so one builder can make several independent instances,
            // and later setter calls do not reach earlier ones.
            return new WalletContents(
                    ImmutableLists.copyOf(inactive),
                    ImmutableLists.copyOf(active),
                    ImmutableLists.copyOf(notYetValid),
                    ImmutableLists.copyOf(finalState),
                    CopyUtils.copyOf(lastSynchronisationDate));
        }
    }
}
