/*
 * Writes one raw ticket's JSON as UTF-8 bytes to encrypted file storage, in the tickets folder
 * with the ticket id as the file name. A storage failure becomes a TicketAccessError with
 * CODE_UNABLE_TO_SAVE that keeps the cause. The nested Factory holds the storage, and each created
 * job writes one ticket.
 */
package com.belsavik.justride.sdk.jobs.ticket.save;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.RawTicket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

public class WriteTicketJob {

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final RawTicket rawTicket;

    private WriteTicketJob(
            @Nonnull PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull RawTicket rawTicket) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.rawTicket = rawTicket;
    }

    @Nonnull
    public JobResult<Void> execute() {
        // The file name is the bare ticket id in the same folder as LocalTicketsMetadata.json, so
        // the id list in the metadata names these files.
        final Result<Void> fileContentsSave = platformEncryptedFileStorage.saveFileContents(
                Folder.getTicketsFolderName(),
                rawTicket.getTicketId(),
                rawTicket.getTicketJSON().toString().getBytes(StandardCharsets.UTF_8));

        if (fileContentsSave.hasFailed()) {
            return notifyError(fileContentsSave.getFailure());
        }

        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull Error cause) {
        // SaveTicketsJob wraps this error again with the same code and message, so one storage
        // failure ends up nested two levels under CODE_UNABLE_TO_SAVE.
        final TicketAccessError error = new TicketAccessError(
                TicketAccessError.CODE_UNABLE_TO_SAVE, "Save failed", cause);
        return new JobResult<>(null, error);
    }

    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage platformEncryptedFileStorage;

        public Factory(
                @Nonnull PlatformEncryptedFileStorage platformEncryptedFileStorage) {
            this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        }

        @Nonnull
        public WriteTicketJob create(@Nonnull RawTicket rawTicket) {
            return new WriteTicketJob(platformEncryptedFileStorage, rawTicket);
        }
    }
}
