/*
 * Deletes the stored file for one ticket id from the tickets folder of encrypted local storage.
 * The constructor is private, so jobs are built through the nested Factory, which holds the
 * storage and binds one ticket id to each job. execute makes a single storage call and returns an
 * empty success. A failure becomes a TicketAccessError with the unable-to-delete code, keeping the
 * storage failure as its cause.
 */
package com.belsavik.justride.sdk.jobs.ticket.delete;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Deletes a ticket's data.
 */
public class DeleteTicketJob implements Job<Void> {

    /**
     * Holds the shared storage so that callers, such as the multi-ticket delete job, only supply a
     * ticket id for each new job.
     */
    public static class Factory {

        private final PlatformEncryptedFileStorage encryptedFileStorage;

        public Factory(final PlatformEncryptedFileStorage encryptedFileStorage) {
            this.encryptedFileStorage = encryptedFileStorage;
        }

        public DeleteTicketJob create(final String ticketId) {
            return new DeleteTicketJob(encryptedFileStorage, ticketId);
        }

    }

    private final PlatformEncryptedFileStorage encryptedFileStorage;
    private final String ticketId;

    private DeleteTicketJob(
            final PlatformEncryptedFileStorage encryptedFileStorage,
            final String ticketId
    ) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.ticketId = ticketId;
    }

    @Override
    @Nonnull
    public JobResult<Void> execute() {
        final Result<Void> result =
                encryptedFileStorage.deleteFile(Folder.getTicketsFolderName(), ticketId);
        if (result.hasFailed()) {
            return notifyError(TicketAccessError.CODE_UNABLE_TO_DELETE,
                    "Delete failed",
                    result.getFailure());
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(
            final Integer code,
            final String message,
            final Error cause
    ) {
        final Error error =
                new TicketAccessError(code, message, cause);
        return new JobResult<>(null, error);
    }

}
