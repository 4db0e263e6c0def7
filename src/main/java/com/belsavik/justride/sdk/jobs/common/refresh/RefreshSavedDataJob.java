/*
 * Runs a fixed sequence of refresh steps and folds their outcomes into one result: station data, a
 * conditional ticket sync, a ticket-face update and unzip, and a conditional barcode token update.
 * A failing step does not stop the later ones; each failure is added to a local error list in step
 * order. The ticket sync runs only when the last-sync check allows it, and the barcode step only
 * with account-based ticketing. With no failures the result succeeds with a null value; otherwise
 * it carries a RefreshError whose cause is the first recorded failure.
 */
package com.belsavik.justride.sdk.jobs.common.refresh;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.common.RefreshError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.jobs.brand_data.get.UnzipTicketFacesJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.UpdateTicketFacesJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.sync.LastWalletSynchronisationDateJobs;
import com.belsavik.justride.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class RefreshSavedDataJob {

    @Nonnull
    private final StationsRepository stationsRepository;
    @Nonnull
    private final SyncTicketsJobExecutor syncTicketsJobExecutor;
    @Nonnull
    private final UpdateTicketFacesJob updateTicketFacesJob;
    @Nonnull
    private final UnzipTicketFacesJob unzipTicketFacesJob;
    @Nonnull
    private final LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull
    private final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    public RefreshSavedDataJob(@Nonnull final StationsRepository stationsRepository,
            @Nonnull final SyncTicketsJobExecutor syncTicketsJobExecutor,
            @Nonnull final UpdateTicketFacesJob updateTicketFacesJob,
            @Nonnull final UnzipTicketFacesJob unzipTicketFacesJob,
            @Nonnull final LastWalletSynchronisationDateJobs lastWalletSynchronisationDateJobs,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase,
            @Nonnull final ApiEntitlements apiEntitlements) {

        this.stationsRepository = stationsRepository;
        this.syncTicketsJobExecutor = syncTicketsJobExecutor;
        this.updateTicketFacesJob = updateTicketFacesJob;
        this.unzipTicketFacesJob = unzipTicketFacesJob;
        this.lastWalletSynchronisationDateJobs = lastWalletSynchronisationDateJobs;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.updateBarcodeTokenUseCase = updateBarcodeTokenUseCase;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    public JobResult<Void> execute() {

        // Errors are collected in the order the steps run, and that order decides which one
        // becomes the cause of the RefreshError below.
        final List<Error> errors = new ArrayList<>();

        // A failed station refresh is recorded but does not prevent the ticket sync or the face
        // steps.
        final JobResult<Void> stationsJobResult = stationsRepository.refreshStationsIfOld();
        if (stationsJobResult.hasFailed()) {
            errors.add(stationsJobResult.getFailure());
        }

        // Defaults to false, so when shouldSync throws, the sync step is skipped and only the
        // converted error is recorded.
        boolean shouldSynchroniseTickets = false;
        try {
            shouldSynchroniseTickets = lastWalletSynchronisationDateJobs.shouldSync();
        } catch (final ConvertedErrorException convertedErrorException) {
            errors.add(exceptionToErrorConverter.convertExceptionToError(convertedErrorException));
        }

        if (shouldSynchroniseTickets) {
            // The WalletStatus returned on success is not used; only a failure matters here.
            final JobResult<WalletStatus> syncTicketsJobResult = syncTicketsJobExecutor.execute();
            if (syncTicketsJobResult.hasFailed()) {
                errors.add(syncTicketsJobResult.getFailure());
            }
        }

        // The face update runs before the unzip, and both run even if the other fails, with each
        // failure recorded separately.
        final JobResult<Void> updateFacesJobResult = updateTicketFacesJob.updateTicketFaces();
        if (updateFacesJobResult.hasFailed()) {
            errors.add(updateFacesJobResult.getFailure());
        }

        final JobResult<Void> unzipTicketFacesJobResult = unzipTicketFacesJob.unzipTicketFaces();

        if (unzipTicketFacesJobResult.hasFailed()) {
            errors.add(unzipTicketFacesJobResult.getFailure());
        }

        // Account-based ticketing comes from its own entitlement string or the enabled flag, not
        // from the all entitlement, so this step can be skipped even when every other feature is
        // granted.
        if (apiEntitlements.hasAccountBasedTicketing()) {
            final JobResult<Void> updateBarcodeTokenJobResult =
                    updateBarcodeTokenUseCase.updateBarcodeToken();
            if (updateBarcodeTokenJobResult.hasFailed()) {
                errors.add(updateBarcodeTokenJobResult.getFailure());
            }
        }

        // Only errors.get(0) is attached as the cause; for example, if the station refresh and the
        // unzip both fail, the RefreshError wraps the station error and the unzip error is
        // dropped.
        if (!errors.isEmpty()) {
            final RefreshError refreshError = new RefreshError(
                    Error.CODE_UNEXPECTED_ERROR, "Unexpected error", errors.get(0));
            return new JobResult<>(null, refreshError);
        }

        return new JobResult<>(null, null);
    }
}
