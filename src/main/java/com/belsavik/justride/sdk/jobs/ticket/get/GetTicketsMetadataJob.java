/*
 * Reads the locally stored tickets metadata from LocalTicketsMetadata.json in the tickets folder
 * of encrypted storage and parses it into LocalTicketsMetadata. The bytes are decoded as UTF-8 and
 * converted from JSON. A null success from storage is treated as a missing file, and empty
 * metadata is returned instead of an error. Storage failures and JSON parse failures are both
 * wrapped as CODE_FAILED_READING_METADATA, with the underlying error as the cause.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * A Job that retrieves the LocalTicketsMetadata.
 */
public class GetTicketsMetadataJob implements Job<LocalTicketsMetadata> {

    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    private final JsonConverter jsonConverter;

    public GetTicketsMetadataJob(PlatformEncryptedFileStorage platformEncryptedFileStorage, JsonConverter jsonConverter) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }

    @Override
    @Nonnull
    public JobResult<LocalTicketsMetadata> execute() {
        // The file is read again on each execute call; nothing is cached between calls.
        Result<byte[]> getFileContentsResult =
                platformEncryptedFileStorage.getFileContents(
                        Folder.getTicketsFolderName(),
                        "LocalTicketsMetadata.json"
                );

        if (getFileContentsResult.hasFailed()) {
            return notifyError(getFileContentsResult.getFailure());
        } else {
            // A missing file counts as success, so a first run with no metadata returns an empty
            // list rather than an error.
            if (getFileContentsResult.getSuccess() == null) {
                // File did not exist, return empty local tickets metadata profile
                return new JobResult<>(getEmptyLocalTicketsMetadata(), null);
            }
            String fileContents = new String(getFileContentsResult.getSuccess(),
                    StandardCharsets.UTF_8);
            try {
                // A JSONException from the converter is turned into a JsonError, which becomes the
                // cause of the metadata error.
                return new JobResult<>(
                        jsonConverter.convert(fileContents, LocalTicketsMetadata.class),
                        null
                );
            } catch (JSONException e) {
                return notifyError(
                        new JsonError(e.getMessage())
                );
            }
        }
    }

    /**
     * Builds a new instance on each call, with an empty ticket list and null as the second
     * constructor argument.
     */
    private LocalTicketsMetadata getEmptyLocalTicketsMetadata() {
        return new LocalTicketsMetadata(
                Collections.emptyList(),
                null
        );
    }

    /**
     * Wraps the cause under CODE_FAILED_READING_METADATA, whether it came from storage or from
     * JSON parsing.
     */
    private JobResult<LocalTicketsMetadata> notifyError(com.belsavik.justride.sdk.error.Error cause) {
        TicketAccessError error = new TicketAccessError(
                TicketAccessError.CODE_FAILED_READING_METADATA,
                "Failed reading metadata",
                cause
        );
        return new JobResult<>(null, error);
    }
}
