package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.brand_data.TicketFaceMetadata;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * {@link TicketFaceMetadata} is used to determine if the ticket faces have been updated recently.
 * It contains both the last modified date and last checked date.
 *
 */
public class TicketFaceMetadataStore {

    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    private final JsonConverter jsonConverter;

    public TicketFaceMetadataStore(
            final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            final JsonConverter jsonConverter) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    /**
     * Gets the {@link TicketFaceMetadata} from the encrypted storage.
     *
     * @return {@link JobResult} with the storage error if the file could not be read, with a
     * {@link JsonError} if the stored metadata is empty or cannot be parsed, or a successful
     * {@link JobResult} where the {@link JobResult#getSuccess()} returns the {@link TicketFaceMetadata}.
     */
    @Nonnull
    public JobResult<TicketFaceMetadata> getTicketFaceMetadata() {
        // The metadata lives in "ticketfaces.json" in the brand data folder. Reading and saving
        // must use the same name.
        Result<byte[]> fileContentsResult = platformEncryptedFileStorage.getFileContents(Folder.getBrandDataFolderName(), "ticketfaces.json");

        if (fileContentsResult.hasFailed()) {
            return new JobResult<>(null, fileContentsResult.getFailure());
        }

        // Null or zero-length contents are reported as a JsonError, so an empty file fails the
        // same way as unparsable JSON.
        if (fileContentsResult.getSuccess() == null || fileContentsResult.getSuccess().length == 0) {
            return new JobResult<>(null, new JsonError("Ticket face metadata is empty."));
        }

        try {
            // This decodes with the platform default charset, matching the plain getBytes() used
            // when saving.
            String ticketFaceJson = new String(fileContentsResult.getSuccess());
            TicketFaceMetadata metadata = jsonConverter.convert(ticketFaceJson, TicketFaceMetadata.class);
            return new JobResult<>(metadata, null);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError("Error converting from ticket face metadata json."));
        }
    }

    /**
     * Saves the {@link TicketFaceMetadata}.
     *
     * @return {@link JobResult} with a {@link JsonError} if the metadata cannot be converted to json,
     * otherwise a successful {@link JobResult} with null in the {@link JobResult#getSuccess()}.
     */
    @Nonnull
    public JobResult<Void> saveTicketFaceMetadata(@Nonnull final TicketFaceMetadata ticketFaceMetadata) {
        try {
            String fileContents = jsonConverter.convert(ticketFaceMetadata);

            platformEncryptedFileStorage.saveFileContents(Folder.getBrandDataFolderName(),
                    "ticketfaces.json",
                    fileContents.getBytes());
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError("Error converting to ticket face metadata json."));
        }

        // The success carries no value, so callers check only hasFailed().
        return new JobResult<>(null, null);
    }
}
