/*
 * Wipes every ticket file from encrypted local storage in one call, by asking the storage to
 * delete all files in the tickets folder rather than removing tickets one at a time. execute
 * returns an empty success. On failure it wraps the storage failure in a StorageError with the
 * delete-ticket-failed code, keeping the storage failure as its cause.
 */
package com.belsavik.justride.sdk.jobs.ticket.delete;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.storage.StorageError;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Deletes all files in the tickets folder.
 */
public class DeleteAllTicketsJob implements Job<Void> {
    
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public DeleteAllTicketsJob(final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    @Override
    @Nonnull
    public JobResult<Void> execute() {
        final String folderName = Folder.getTicketsFolderName();
        // Only the stored files are cleared here; this job does not touch the ticket metadata that
        // lists ticket ids.
        final Result<Void> deleteFilesResult = encryptedFileStorage.deleteFiles(folderName);
        if (deleteFilesResult.hasFailed()) {
            return notifyError(StorageError.CODE_DELETE_TICKET_FAILED,
                    "Deleting ticket from local file storage failed",
                    deleteFilesResult.getFailure());
        }
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(
            final Integer code,
            final String message,
            final Error cause
    ) {
        final Error error = new StorageError(code, message, cause);
        return new JobResult<>(null, error);
    }

}
