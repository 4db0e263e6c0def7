/*
 * Loads one ticket by id from the encrypted tickets folder, decodes the bytes as UTF-8 and parses
 * the JSON into a Ticket. There are three error outcomes. A storage failure becomes
 * CODE_UNABLE_TO_READ with the storage error as cause. A successful read with no bytes becomes
 * CODE_NOT_FOUND. A JSON parse error becomes CODE_UNABLE_TO_READ wrapping a JsonError.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class ReadTicketJob {
    
    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;
    
    public ReadTicketJob(
            @Nonnull PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull JsonConverter jsonConverter
    ) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
    }
    
    @Nonnull
    public JobResult<Ticket> readTicket(String ticketId) {
        // The ticket id is used directly as the file name inside the folder named by Folder.
        final Result<byte[]> fileContents = platformEncryptedFileStorage.getFileContents(
                Folder.getTicketsFolderName(),
                ticketId
        );
        
        if (fileContents.hasFailed()) {
            return notifyError(fileContents.getFailure());
        }
        
        // A read that succeeds but returns null contents is treated as a missing ticket rather
        // than as a read failure.
        if (fileContents.getSuccess() == null) {
            return notifyError(TicketAccessError.CODE_NOT_FOUND, "Not found");
        }

        String contents = new String(
                fileContents.getSuccess(), StandardCharsets.UTF_8);
        try {
            final Ticket ticket = jsonConverter.convert(contents, Ticket.class);
            return new JobResult<>(ticket, null);
        } catch (JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }

    }

    /**
     * Builds an error with no cause, for the case where there is no underlying Error to attach.
     */
    private JobResult<Ticket> notifyError(Integer code, String message) {
            final TicketAccessError error = new TicketAccessError(code, message);
            return new JobResult<>(null, error);
    }

    private JobResult<Ticket> notifyError(Error error) {
            final TicketAccessError ticketAccessError = new TicketAccessError(

                    TicketAccessError.CODE_UNABLE_TO_READ,
                    "Read failed",
                    error);
            return new JobResult<>(null, ticketAccessError);
    }
}
