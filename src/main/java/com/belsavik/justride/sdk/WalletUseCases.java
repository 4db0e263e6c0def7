/*
 * Gives the app its wallet operations: sync, status counts, contents, wallet id and three ticket
 * lists. Each has a callback form passed to UseCaseExecutor, which runs it in the background and
 * answers through the callback. The blocking form runs the same object from the ServiceLocator on
 * the caller's thread and wraps its JobResult in a UseCaseResult. Most operations go to the
 * executor by class, and the locator resolves them as the call is made. Only the available-tickets
 * list takes an argument, so a factory builds it first.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.justride.sdk.jobs.ticket.get.GetAllTicketDetailsUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetAvailableTicketsUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetHistoricalTicketsUseCase;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletContentsUseCase;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.models.wallet.TicketSummary;
import com.belsavik.justride.sdk.models.wallet.WalletContents;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Wallet use cases: syncing the wallet with the broker and reading the tickets it holds, each with
 * a callback form and a blocking form.
 */
public class WalletUseCases {

    /**
     * Resolves every use case for the blocking forms, plus the factory for available tickets.
     */
    @Nonnull
    private final ServiceLocator serviceLocator;
    /**
     * Runs the callback forms, given a class or, for available tickets, a ready instance.
     */
    @Nonnull
    private final UseCaseExecutor useCaseExecutor;

    WalletUseCases(
            @Nonnull final ServiceLocator serviceLocator,
            @Nonnull final UseCaseExecutor useCaseExecutor
    ) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Sends the wallet's activations to the broker, applies the tickets it sends back and returns
     * the new wallet status, posting a WalletSyncEvent; a sync asked for while one runs joins it.
     */
    public void syncWallet(@Nonnull final UseCaseCallback<WalletStatus> callback) {
        // Passed by class, so the executor resolves it at once; the sync itself runs in the
        // background and its WalletStatus reaches the callback.
        useCaseExecutor.execute(SyncTicketsJobExecutor.class, callback);
    }

    @Nonnull
    public UseCaseResult<WalletStatus> syncWallet() {
        // Blocks the caller's thread for the whole sync, including the exchange with the broker.
        return new UseCaseResult<>(serviceLocator.get(SyncTicketsJobExecutor.class).execute());
    }

    /**
     * Counts the wallet's tickets per state group, without syncing.
     */
    public void getWalletStatus(@Nonnull final UseCaseCallback<WalletStatus> callback) {
        // Passed by class like the sync, but it only counts the wallet's tickets and does not sync
        // first.
        useCaseExecutor.execute(GetWalletStatusUseCase.class, callback);
    }

    @Nonnull
    public UseCaseResult<WalletStatus> getWalletStatus() {
        // Blocking form of the status count, run on the caller's thread.
        return new UseCaseResult<>(serviceLocator.get(GetWalletStatusUseCase.class).execute());
    }

    /**
     * Returns the wallet's ticket summaries in the same state groups as the wallet status.
     */
    public void getWalletContents(@Nonnull final UseCaseCallback<WalletContents> callback) {
        useCaseExecutor.execute(GetWalletContentsUseCase.class, callback);
    }

    @Nonnull
    public UseCaseResult<WalletContents> getWalletContents() {
        // Blocking form; the contents are grouped the same way as the status counts.
        return new UseCaseResult<>(serviceLocator.get(GetWalletContentsUseCase.class).execute());
    }

    /**
     * Returns the id the wallet is known by at the broker. The device is registered first if it
     * has no id yet.
     */
    public void getWalletId(@Nonnull final UseCaseCallback<String> callback) {
        // When the device has no id yet, the background run includes registering it before the
        // callback is called.
        useCaseExecutor.execute(GetWalletIdUseCase.class, callback);
    }

    @Nonnull
    public UseCaseResult<String> getWalletId() {
        // Can block on device registration when no id exists yet.
        return new UseCaseResult<>(serviceLocator.get(GetWalletIdUseCase.class).execute());
    }

    /**
     * Returns the summaries of the active tickets, the most recently activated first, followed by
     * those of the tickets that can still be used, in the given order.
     */
    public void getAvailableTickets(
            @Nonnull final AvailableTicketsSortOrder sortOrder,
            @Nonnull final UseCaseCallback<List<TicketSummary>> callback
    ) {
        // The factory fixes the sort order when it creates the use case, so the executor only
        // runs it.
        final GetAvailableTicketsUseCase getAvailableTicketsUseCase =
                serviceLocator.get(GetAvailableTicketsUseCase.Factory.class).create(sortOrder);
        // Runs the instance built above, unlike the other callback forms here, which pass a class.
        useCaseExecutor.execute(getAvailableTicketsUseCase, callback);
    }

    @Nonnull
    public UseCaseResult<List<TicketSummary>> getAvailableTickets(
            @Nonnull final AvailableTicketsSortOrder sortOrder
    ) {
        // Uses the same factory as the callback form, so both forms give the same order for the
        // same sortOrder.
        final GetAvailableTicketsUseCase getAvailableTicketsUseCase =
                serviceLocator.get(GetAvailableTicketsUseCase.Factory.class).create(sortOrder);
        return new UseCaseResult<>(getAvailableTicketsUseCase.execute());
    }

    /**
     * Returns the summaries of the tickets that are used, expired, refunded or cancelled, the most
     * recently finalized first.
     */
    public void getHistoricalTickets(@Nonnull final UseCaseCallback<List<TicketSummary>> callback) {
        // Passed by class and resolved in the executor, like the other forms that take no
        // argument.
        useCaseExecutor.execute(GetHistoricalTicketsUseCase.class, callback);
    }

    @Nonnull
    public UseCaseResult<List<TicketSummary>> getHistoricalTickets() {
        // Blocking form of the historical list, run on the caller's thread.
        return new UseCaseResult<>(serviceLocator.get(GetHistoricalTicketsUseCase.class).execute());
    }

    /**
     * Returns the details of every ticket in the wallet. Needs the ticket-details entitlement.
     */
    public void getAllTicketDetails(@Nonnull final UseCaseCallback<List<TicketDetails>> callback) {
        // Passed by class; the result carries the full details rather than the summaries the other
        // lists return.
        useCaseExecutor.execute(GetAllTicketDetailsUseCase.class, callback);
    }

    @Nonnull
    public UseCaseResult<List<TicketDetails>> getAllTicketDetails() {
        // Blocking form of the full ticket details, run on the caller's thread.
        return new UseCaseResult<>(serviceLocator.get(GetAllTicketDetailsUseCase.class).execute());
    }
}
