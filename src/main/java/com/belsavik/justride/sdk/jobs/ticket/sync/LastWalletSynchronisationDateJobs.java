package com.belsavik.justride.sdk.jobs.ticket.sync;

import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket.save.SaveTicketsMetadataJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Responsible for getting last sync date and then performing an update operation on it.
 * The wallet should only sync if it hasn't synced in the last {@link #MIN_SYNC_WAIT_TIME}
 * milliseconds OR if there is an activation that hasn't been synced to the server yet.
 */
public class LastWalletSynchronisationDateJobs {
    /**
     * 1000 * 3600 is computed as an int and then widened by 2L, giving 7,200,000 ms.
     */
    static final Long MIN_SYNC_WAIT_TIME = 1000 * 3600 * 2L; // 2 Hours
    @Nonnull
    private final GetTicketsMetadataJob getTicketsMetadataJob;
    @Nonnull
    private final SaveTicketsMetadataJob saveTicketsMetadataJob;
    @Nonnull
    private final GetTicketActivationsJob.Factory getTicketActivationsJobFactory;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final ExceptionToErrorConverter errorConverter;

    public LastWalletSynchronisationDateJobs(
            @Nonnull GetTicketsMetadataJob getTicketsMetadataJob,
            @Nonnull SaveTicketsMetadataJob saveTicketsMetadataJob,
            @Nonnull GetTicketActivationsJob.Factory getTicketActivationsJobFactory,
            @Nonnull CurrentTimeProvider currentTimeProvider,
            @Nonnull ExceptionToErrorConverter errorConverter) {
        this.getTicketsMetadataJob = getTicketsMetadataJob;
        this.saveTicketsMetadataJob = saveTicketsMetadataJob;
        this.getTicketActivationsJobFactory = getTicketActivationsJobFactory;
        this.currentTimeProvider = currentTimeProvider;
        this.errorConverter = errorConverter;
    }

    /**
     * Gets the last synchronisation date.
     *
     * @throws ConvertedErrorException If the job fails, an exception will be thrown containing an error description.
     *                                 It is for the caller to handle it.
     */
    @Nullable
    public Date getLastSynchronisationDate() throws ConvertedErrorException {
        LocalTicketsMetadata localTicketsMetadata = getLocalTicketsMetadata();
        // The timestamp is unboxed here, and the method always builds a new Date. A stored value
        // of 0 gives the epoch.
        long lastSynchronisationTimestamp = localTicketsMetadata.getLastSynchronisationTimestamp();
        return new Date(lastSynchronisationTimestamp);
    }

    /**
     * Updates the last synchronisation date.
     * If the last synchronisation hasn't been persisted yet it is created.
     *
     * @throws ConvertedErrorException If the job fails, an exception will be thrown containing an error description.
     *                                 It is for the caller to handle it.
     */
    public void updateLastSynchronisationDate() throws ConvertedErrorException {
        LocalTicketsMetadata localTicketsMetadata = getLocalTicketsMetadata();

        // Only the timestamp is replaced. The ticket ids and storage version are copied from the
        // metadata just read.
        LocalTicketsMetadata newLocalTicketsMetadata = new LocalTicketsMetadata(
                localTicketsMetadata.getTicketIds(),
                localTicketsMetadata.getTicketStorageVersion(),
                currentTimeProvider.provide());

        JobResult<Void> saveTicketsMetadataJobResult = saveTicketsMetadataJob.execute(newLocalTicketsMetadata);
        if (saveTicketsMetadataJobResult.hasFailed()) {
            throw errorConverter.convertErrorToException(saveTicketsMetadataJobResult.getFailure());
        }
    }

    /**
     * Whether or not the wallet should synchronise with the broker.
     * If the wallet has a known activation which hasn't been uploaded to the broker then it should synchronise.
     * If the last synchronisation was over {@link #MIN_SYNC_WAIT_TIME} milliseconds ago then it should synchronise.
     * @return True if the wallet should synchronise
     * @throws ConvertedErrorException When there is an error
     */
    public boolean shouldSync() throws ConvertedErrorException {
        LocalTicketsMetadata localTicketsMetadata = getLocalTicketsMetadata();
        Long lastSync = localTicketsMetadata.getLastSynchronisationTimestamp();
        // Activations are checked first. If reading them throws, the time check is never reached.
        // With lastSync 1,000,000, a sync is due only once now exceeds 8,200,000; equal is not
        // enough.
        return hasUnSyncedActivations(localTicketsMetadata)
                || currentTimeProvider.provide() > lastSync + MIN_SYNC_WAIT_TIME;
    }

    private boolean hasUnSyncedActivations(LocalTicketsMetadata localTicketsMetadata) throws ConvertedErrorException {
        for (String ticketId : localTicketsMetadata.getTicketIds()) {
            GetTicketActivationsJob getTicketActivationsJob = getTicketActivationsJobFactory.create(ticketId);
            JobResult<List<TicketActivationRecord>> result = getTicketActivationsJob.execute();
            if (result.hasFailed()) {
                throw errorConverter.convertErrorToException(result.getFailure());
            }
            // Any stored activation record counts as unsynced, and the loop stops at the first
            // ticket that has one. A failure on an earlier ticket throws before later tickets are
            // checked.
            if (result.getSuccess().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every public method reads the metadata fresh through this method. A failed read is thrown as
     * an exception rather than returned.
     */
    private LocalTicketsMetadata getLocalTicketsMetadata() throws ConvertedErrorException {
        JobResult<LocalTicketsMetadata> localTicketsMetadataJobResult = getTicketsMetadataJob.execute();
        if (localTicketsMetadataJobResult.hasFailed()) {
            throw errorConverter.convertErrorToException(localTicketsMetadataJobResult.getFailure());
        }
        return localTicketsMetadataJobResult.getSuccess();
    }
}
