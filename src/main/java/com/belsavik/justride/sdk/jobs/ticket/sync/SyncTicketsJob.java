/*
 * Runs one full ticket sync in a fixed chain of steps. It reads the local sync data and posts it
 * to the ticket sync service. It then applies the response through ProcessTicketSyncJob and
 * records the sync date. Finally it reads the wallet status and posts a WalletSyncEvent with it.
 * Each step runs only if the one before it succeeded, and the first failure ends the run with a
 * null value and an error. HTTP failures are mapped by BrokerHttpErrorMapper under "ticket.sync".
 * Every other failure is wrapped in a SyncError with the unexpected-error code.
 */
package com.belsavik.justride.sdk.jobs.ticket.sync;

import com.belsavik.justride.sdk.api.broker.ticket.sync.TicketSyncClient;
import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.SyncError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketSyncData;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncData;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncRequest;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncRequestBody;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncResponse;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncResponseBody;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.events.WalletSyncEvent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class SyncTicketsJob {

    private final GetTicketSyncDataJob getTicketSyncDataJob;
    private final ProcessTicketSyncJob.Factory processTicketSyncJobFactory;
    private final GetWalletStatusUseCase getWalletStatusUseCase;
    private final TicketSyncClient ticketSyncClient;
    private final PlatformEventsNotifier platformEventsNotifier;
    private final LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs;
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public SyncTicketsJob(
            GetTicketSyncDataJob getTicketSyncDataJob,
            ProcessTicketSyncJob.Factory processTicketSyncJobFactory,
            GetWalletStatusUseCase getWalletStatusUseCase,
            TicketSyncClient ticketSyncClient,
            PlatformEventsNotifier platformEventsNotifier,
            LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs,
            ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.getTicketSyncDataJob = getTicketSyncDataJob;
        this.processTicketSyncJobFactory = processTicketSyncJobFactory;
        this.getWalletStatusUseCase = getWalletStatusUseCase;
        this.ticketSyncClient = ticketSyncClient;
        this.platformEventsNotifier = platformEventsNotifier;
        this.lastWalletSynchronisationDateJobs = lastWalletSynchronisationDateJobs;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    JobResult<WalletStatus> syncTickets() {
        final JobResult<LocalTicketSyncData> getTicketSyncDataJobResult =
                getTicketSyncDataJob.execute();
        if (getTicketSyncDataJobResult.hasFailed()) {
            return notifyUnexpectedError(getTicketSyncDataJobResult.getFailure());
        }

        final LocalTicketSyncData localTicketSyncData = getTicketSyncDataJobResult.getSuccess();
        // The same local data object is used to build the request and later to process the
        // response, so uploaded activation starts can be matched back to their tickets.
        return syncTicketData(localTicketSyncData);
    }

    private JobResult<WalletStatus> syncTicketData(LocalTicketSyncData localTicketSyncData) {
        final TicketSyncRequest ticketSyncRequest = getTicketSyncRequest(localTicketSyncData);

        final JobResult<TicketSyncResponse> callTicketSyncWebServiceJobResult =
                ticketSyncClient.getHttpJob(ticketSyncRequest).execute();
        if (callTicketSyncWebServiceJobResult.hasFailed()) {
            // Only a failed service call is mapped as an HTTP error; every other failure goes
            // through notifyUnexpectedError.
            return notifyHttpError(callTicketSyncWebServiceJobResult.getFailure());
        }

        final TicketSyncResponse ticketSyncResponse = callTicketSyncWebServiceJobResult.getSuccess();

        return processResult(ticketSyncResponse, localTicketSyncData);
    }

    private TicketSyncRequest getTicketSyncRequest(LocalTicketSyncData localTicketSyncData) {
        final TicketSyncRequest ticketSyncRequest = new TicketSyncRequest();
        final TicketSyncRequestBody ticketSyncRequestBody = new TicketSyncRequestBody();
        // Only the map's values are sent; the Ticket keys stay local. The copy into a new list
        // leaves the map itself out of the request body.
        final List<TicketSyncData> ticketSyncDataList =
                new ArrayList<>(localTicketSyncData.getTicketSyncDataMap().values());
        ticketSyncRequestBody.setTicketSyncData(ticketSyncDataList);
        ticketSyncRequest.setBody(ticketSyncRequestBody);
        return ticketSyncRequest;
    }

    private JobResult<WalletStatus> processResult(
            TicketSyncResponse ticketSyncResponse,
            LocalTicketSyncData localTicketSyncData
    ) {
        final TicketSyncResponseBody ticketSyncResponseBody = ticketSyncResponse.getBody();
        final JobResult<Void> processTicketSyncResultJobResult =
                processTicketSyncJobFactory.create(
                        localTicketSyncData,
                        ticketSyncResponseBody.getTicketList(),
                        ticketSyncResponseBody.getTicketToDeletedIds()
                ).execute();
        if (processTicketSyncResultJobResult.hasFailed()) {
            return notifyUnexpectedError(processTicketSyncResultJobResult.getFailure());
        }

        // The sync date is recorded only after processing succeeded, so a failed or partial apply
        // leaves the previous date in place.
        try {
            lastWalletSynchronisationDateJobs.updateLastSynchronisationDate();
        } catch (ConvertedErrorException e) {
            // The checked ConvertedErrorException is turned back into an Error, so this failure
            // reaches the caller like every other one.
            return notifyUnexpectedError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        // Wallet status is read after the storage changes above, so it reflects the tickets just
        // saved and deleted.
        return getWalletStatus();
    }

    private JobResult<WalletStatus> getWalletStatus() {
        final JobResult<WalletStatus> getWalletStatusResult =
                getWalletStatusUseCase.execute();
        if (getWalletStatusResult.hasFailed()) {
            return notifyUnexpectedError(getWalletStatusResult.getFailure());
        }

        // The event is posted only when every earlier step and the status read succeeded; failed
        // syncs post nothing.
        postWalletSyncNotification(getWalletStatusResult.getSuccess());

        return new JobResult<>(getWalletStatusResult.getSuccess(), null);
    }

    private JobResult<WalletStatus> notifyUnexpectedError(Error error) {
        // The original error is kept as the cause, so callers can still reach the underlying
        // failure.
        final Error newError = new SyncError(
                SyncError.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                error
        );

        return new JobResult<>(null, newError);
    }

    private JobResult<WalletStatus> notifyHttpError(Error error) {
        // A new mapper is built on each call, using the "ticket.sync" key.
        final Error newError = new BrokerHttpErrorMapper.Builder("ticket.sync")
                .build()
                .mapError(error);

        return new JobResult<>(null, newError);
    }

    private void postWalletSyncNotification(WalletStatus walletStatus) {
        final WalletSyncEvent walletSyncEvent = new WalletSyncEvent(walletStatus);
        platformEventsNotifier.notify(walletSyncEvent);
    }
}
