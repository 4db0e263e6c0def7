/*
 * Downloads the brand's Universal Ticket zip over HTTPS at most once per 24 hours and stores it in
 * encrypted brand-data storage, where UnzipTicketFacesJob reads it. TicketFaceMetadataStore
 * supplies the last check time and the server's Last-Modified value. The check time gates the
 * request, and Last-Modified is sent back as If-Modified-Since so the server can answer an
 * unchanged zip with 304. After either a 304 or a new download, the metadata is rewritten with the
 * current time, which restarts the 24-hour window. Failures are wrapped by notifyError under one
 * BrandDataError code.
 */
package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.error.brand_data.BrandDataError;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.brand_data.TicketFaceMetadata;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.HttpStatusCodes;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Updates recently updated ticket faces in the encrypted storage with the network through an http request.
 *
 */
public class UpdateTicketFacesJob {

    /**
     * 86,400,000 ms; the product stays within int range, so the int multiplication does not
     * overflow before it is widened to long.
     */
    private static final long MILLIS_PER_24_HOURS = 24 * 60 * 60 * 1000;

    private final PlainHttpJob.Factory plainHttpJobFactory;
    private final String hostname;
    private final String brandId;
    private final TicketFaceMetadataStore ticketFaceMetadataStore;
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    private final ApiEntitlements apiEntitlements;
    private final CurrentTimeProvider currentTimeProvider;

    public UpdateTicketFacesJob(final PlainHttpJob.Factory plainHttpJobFactory,
                                final String hostname,
                                final String brandId,
                                final TicketFaceMetadataStore ticketFaceMetadataStore,
                                final PlatformEncryptedFileStorage platformEncryptedFileStorage,
                                final ApiEntitlements apiEntitlements,
                                final CurrentTimeProvider currentTimeProvider) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.hostname = hostname;
        this.brandId = brandId;
        this.ticketFaceMetadataStore = ticketFaceMetadataStore;
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.apiEntitlements = apiEntitlements;
        this.currentTimeProvider = currentTimeProvider;
    }

    /**
     * Makes an http request to update recently updated ticket faces and saves them to the encrypted storage.
     *
     */
    public JobResult<Void> updateTicketFaces() {
        if (!apiEntitlements.hasUniversalTicket()) {
            return new JobResult<>(null, null);
        }
        JobResult<TicketFaceMetadata> ticketFaceMetadataJobResult = ticketFaceMetadataStore.getTicketFaceMetadata();
        // Defaults for when the metadata cannot be read or parsed: a last check of 0 lets the
        // 24-hour test pass for any current time above 86,400,000 ms, and a null Last-Modified
        // means no conditional header is sent.
        long lastDownloadedTime = 0;
        String lastModifiedTime = null;
        long currentTime = currentTimeProvider.provide();

        if (!ticketFaceMetadataJobResult.hasFailed()) {
            lastDownloadedTime = ticketFaceMetadataJobResult.getSuccess().getLastChecked();
            lastModifiedTime = ticketFaceMetadataJobResult.getSuccess().getLastModified();
        }

        // Example: at currentTime 100,000,000 with a last check at 10,000,000, the threshold is
        // 13,600,000, so the request is made. A last check at 20,000,000 would skip it and return
        // success without touching storage.
        if (lastDownloadedTime < currentTime - MILLIS_PER_24_HOURS) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/zip");
            if (lastModifiedTime != null) {
                headers.put("If-Modified-Since", lastModifiedTime);
            }
            JobResult<HttpResponse> ticketFaceDownloadResult = plainHttpJobFactory.create("https://" + hostname + "/edge/universal-tickets/" + brandId + ".zip",
                    HttpMethod.GET, headers, Collections.<String, String>emptyMap(), new byte[0])
                    .execute();

            if (ticketFaceDownloadResult.hasFailed()) {
                return notifyError(ticketFaceDownloadResult.getFailure());
            }

            // A 304 means the stored zip is current, so only the last check time is advanced and
            // the earlier Last-Modified value is kept.
            if (ticketFaceDownloadResult.getSuccess().getStatusCode() == HttpStatusCodes.NOT_MODIFIED) {
                TicketFaceMetadata metadata = new TicketFaceMetadata(lastModifiedTime, currentTime);
                final JobResult<Void> saveMetadataResult = ticketFaceMetadataStore.saveTicketFaceMetadata(
                        metadata);
                if (saveMetadataResult.hasFailed()) {
                    return notifyError(saveMetadataResult.getFailure());
                }
            } else {
                // Any other non-failed response is treated as a new zip. Its body replaces the
                // stored file before the metadata is written, so a failed save leaves the old
                // check time and the next run tries again.
                final Result<Void> saveFileResult = platformEncryptedFileStorage.saveFileContents(
                        Folder.getBrandDataFolderName(),
                        BrandDataFileNames.getTicketFaceZipFileName(),
                        ticketFaceDownloadResult.getSuccess().getResponseBody());
                if (saveFileResult.hasFailed()) {
                    return notifyError(saveFileResult.getFailure());
                }
                String newLastModifiedTime;
                // Without a Last-Modified response header, the previous value (possibly null) is
                // carried over, so later requests keep sending the same If-Modified-Since.
                if (ticketFaceDownloadResult.getSuccess().getResponseHeaders().containsKey("Last-Modified")) {
                    newLastModifiedTime = ticketFaceDownloadResult.getSuccess().getResponseHeaders().get("Last-Modified");
                } else {
                    newLastModifiedTime = lastModifiedTime;
                }
                TicketFaceMetadata metadata = new TicketFaceMetadata(newLastModifiedTime, currentTime);
                final JobResult<Void> saveMetadataResult = ticketFaceMetadataStore.saveTicketFaceMetadata(metadata);
                if (saveMetadataResult.hasFailed()) {
                    return notifyError(saveMetadataResult.getFailure());
                }
            }
        }
        return new JobResult<>(null, null);
    }

    /**
     * Wraps HTTP, storage and metadata failures alike in a BrandDataError with
     * CODE_FAILED_UPDATING_TICKET_FACES.
     */
    private JobResult<Void> notifyError(final com.belsavik.justride.sdk.error.Error error) {
        final BrandDataError brandDataError = new BrandDataError(
                BrandDataError.CODE_FAILED_UPDATING_TICKET_FACES,
                error);
        return new JobResult<>(null, brandDataError);
    }

}
