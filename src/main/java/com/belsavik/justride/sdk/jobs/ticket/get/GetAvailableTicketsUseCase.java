/*
 * Produces summaries of the tickets a user can use now or later, ordered by a sort order chosen
 * when the use case is built. execute loads the wallet, filters and sorts its tickets with a
 * FilterAvailableTicketsFunction built for the chosen strategy, and converts the result to
 * TicketSummary objects. A failure to load the wallet or to build the summaries is wrapped in a
 * WalletError with the unexpected-error code, so callers see one error type whichever step failed.
 * The constructor is private, so instances come from the nested Factory, which maps a sort order
 * to its primary strategy.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.wallet.WalletError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.wallet.Wallet;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.ticket.filter.FilterAvailableTicketsFunction;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.AvailableTicketsPrimaryStrategyFactory;
import com.belsavik.justride.sdk.jobs.ticket.filter.strategy.Strategy;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;

import java.util.List;

import javax.annotation.Nonnull;

public class GetAvailableTicketsUseCase implements UseCase<List<TicketSummary>> {

    @Nonnull
    private final GetWalletJob getWalletJob;
    @Nonnull
    private final FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory;
    @Nonnull
    private final GetTicketSummaryListJob getTicketSummaryListJob;
    /**
     * The primary strategy for the chosen sort order. It is handed to the filter function's
     * factory, which turns it into the comparator for the available group; active tickets keep the
     * ordering fixed inside that factory.
     */
    @Nonnull
    private final Strategy availableTicketsSortStrategy;

    private GetAvailableTicketsUseCase(
            @Nonnull final GetWalletJob getWalletJob,
            @Nonnull final FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory,
            @Nonnull final GetTicketSummaryListJob getTicketSummaryListJob,
            @Nonnull final Strategy availableTicketsSortStrategy
    ) {
        this.getWalletJob = getWalletJob;
        this.filterAvailableTicketsFunctionFactory = filterAvailableTicketsFunctionFactory;
        this.getTicketSummaryListJob = getTicketSummaryListJob;
        this.availableTicketsSortStrategy = availableTicketsSortStrategy;
    }

    @Override
    @Nonnull
    public JobResult<List<TicketSummary>> execute() {
        final JobResult<Wallet> walletResult = getWalletJob.execute();

        if (walletResult.hasFailed()) {
            return notifyError(walletResult.getFailure());
        }

        final List<Ticket> tickets = walletResult.getSuccess().getTickets();
        // A new filter function is built on each execute from the same strategy, so the sort order
        // stays the same across calls on one instance.
        final FilterAvailableTicketsFunction filterAvailableTicketsFunction =
                filterAvailableTicketsFunctionFactory.create(availableTicketsSortStrategy);
        final List<Ticket> availableTickets = filterAvailableTicketsFunction.apply(tickets);
        final JobResult<List<TicketSummary>> ticketListResult =
                getTicketSummaryListJob.execute(availableTickets);

        // Summaries are built only for the filtered list, so dropped tickets never reach this
        // step.
        if (ticketListResult.hasFailed()) {
            return notifyError(ticketListResult.getFailure());
        }

        return new JobResult<>(ticketListResult.getSuccess(), null);
    }

    private JobResult<List<TicketSummary>> notifyError(final Error cause) {
        final Error error = new WalletError(
                WalletError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                cause);
        return new JobResult<>(null, error);
    }

    public static class Factory {

        @Nonnull
        private final GetWalletJob getWalletJob;
        @Nonnull
        private final FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory;
        @Nonnull
        private final GetTicketSummaryListJob getTicketSummaryListJob;
        @Nonnull
        private final AvailableTicketsPrimaryStrategyFactory
                availableTicketsPrimaryStrategyFactory;

        public Factory(
                @Nonnull final GetWalletJob getWalletJob,
                @Nonnull final FilterAvailableTicketsFunction.Factory filterAvailableTicketsFunctionFactory,
                @Nonnull final GetTicketSummaryListJob getTicketSummaryListJob,
                @Nonnull final AvailableTicketsPrimaryStrategyFactory availableTicketsPrimaryStrategyFactory
        ) {
            this.getWalletJob = getWalletJob;
            this.filterAvailableTicketsFunctionFactory = filterAvailableTicketsFunctionFactory;
            this.getTicketSummaryListJob = getTicketSummaryListJob;
            this.availableTicketsPrimaryStrategyFactory = availableTicketsPrimaryStrategyFactory;
        }

        /**
         * Each call fixes one sort order; to use a different order the caller builds a new use
         * case. The wallet job, filter factory and summary job are shared by every instance this
         * Factory makes.
         */
        @Nonnull
        public GetAvailableTicketsUseCase create(
                @Nonnull final AvailableTicketsSortOrder sortOrder
        ) {
            return new GetAvailableTicketsUseCase(
                    getWalletJob,
                    filterAvailableTicketsFunctionFactory,
                    getTicketSummaryListJob,
                    availableTicketsPrimaryStrategyFactory.create(sortOrder)
            );
        }

    }

}
