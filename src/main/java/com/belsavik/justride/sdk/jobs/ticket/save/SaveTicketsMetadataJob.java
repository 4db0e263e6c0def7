/*
 * Converts LocalTicketsMetadata to JSON and writes it as UTF-8 bytes to the file
 * "LocalTicketsMetadata.json" in the tickets folder of encrypted file storage. A JSON conversion
 * failure and a storage failure both become a WalletMetadataAccessError with CODE_WRITE_FAILED
 * that keeps the cause. Unlike the per-ticket jobs, it is built directly and takes the metadata on
 * each call, so one instance can be reused.
 */
package com.belsavik.justride.sdk.jobs.ticket.save;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.wallet.WalletMetadataAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class SaveTicketsMetadataJob {

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;

    public SaveTicketsMetadataJob(
            @Nonnull PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull JsonConverter jsonConverter) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<Void> execute(@Nonnull LocalTicketsMetadata ticketsMetadata) {
        try {
            // Conversion happens inside the try block, so a JSONException returns an error before
            // anything is written.
            final String ticketsMetadataAsJson = jsonConverter.convert(ticketsMetadata);

            // Every call writes to the same file name, the one that holds the whole ticket index
            // for the tickets folder.
            final Result<Void> saveFileContentsResult = platformEncryptedFileStorage.saveFileContents(
                    Folder.getTicketsFolderName(),
                    "LocalTicketsMetadata.json",
                    ticketsMetadataAsJson.getBytes(StandardCharsets.UTF_8));

            if (saveFileContentsResult.hasFailed()) {
                return notifyError(saveFileContentsResult.getFailure());
            }
            return new JobResult<>(null, null);
        } catch (JSONException e) {
            // The message is prefixed so the JsonError shows which save step failed.
            return notifyError(new JsonError("Failed saving tickets metadata: " + e.getMessage()));
        }
    }

    private JobResult<Void> notifyError(@Nonnull Error cause) {
        final WalletMetadataAccessError error = new WalletMetadataAccessError(
                WalletMetadataAccessError.CODE_WRITE_FAILED, "Save failed", cause);
        return new JobResult<>(null, error);
    }

}
