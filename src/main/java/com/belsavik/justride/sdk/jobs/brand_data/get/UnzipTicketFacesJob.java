/*
 * Expands the ticket-face zip held in encrypted brand-data storage into the templates/<brandId>
 * folder under the application directory, then announces the change with a TicketFaceUpdatedEvent.
 * When the API entitlements lack Universal Ticket, all of this is skipped and a success is
 * returned. The steps run in a fixed order: existence check, read, unzip, event. Any storage or
 * unzip failure stops the run and is wrapped by notifyError. The event carries the brand
 * configuration from GetUniversalTicketBrandConfigurationJob, read after the unzip so it can pick
 * up a configuration file the zip wrote when both jobs point at the same directory.
 */
package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.error.brand_data.BrandDataError;
import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.events.TicketFaceUpdatedEvent;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.io.File;

/**
 * Unzips a downloaded zip file containing ticket faces, files will be saved to the "templates"
 * directory.
 *
 */
public class UnzipTicketFacesJob {

    private final String brandId;
    private final String pathToApplicationDirectory;
    private final PlatformZipUtils zipUtils;
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    private final PlatformEventsNotifier platformEventsNotifier;
    private final GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob;
    private final ApiEntitlements apiEntitlements;

    public UnzipTicketFacesJob(
            final String brandId,
            final String pathToApplicationDirectory,
            final PlatformZipUtils zipUtils,
            final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            final PlatformEventsNotifier platformEventsNotifier,
            final GetUniversalTicketBrandConfigurationJob getUniversalTicketBrandConfigurationJob,
            final ApiEntitlements apiEntitlements
            ) {
        this.brandId = brandId;
        this.pathToApplicationDirectory = pathToApplicationDirectory;
        this.zipUtils = zipUtils;
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.platformEventsNotifier = platformEventsNotifier;
        this.getUniversalTicketBrandConfigurationJob = getUniversalTicketBrandConfigurationJob;
        this.apiEntitlements = apiEntitlements;
    }

    /**
     * Returns a success with a null value both when nothing is done for lack of entitlement and
     * when the faces were unzipped; only failures carry an error.
     */
    public JobResult<Void> unzipTicketFaces() {
        if (!apiEntitlements.hasUniversalTicket()) {
            return new JobResult<>(null, null);
        }
        /* Check if a ticket faces zip file is present on storage */
        final Result<Boolean> fileExistsOnStorageResult =
                platformEncryptedFileStorage.containsFile(
                        Folder.getBrandDataFolderName(),
                        BrandDataFileNames.getTicketFaceZipFileName()
                );
        if (fileExistsOnStorageResult.hasFailed()) {
            return notifyError(fileExistsOnStorageResult.getFailure());
        }
        // Boolean.TRUE.equals treats a null success value the same as false, so a missing answer
        // is reported as CODE_TICKET_FACES_ZIP_NOT_FOUND, which notifyError then nests inside the
        // unzipping error.
        if (!Boolean.TRUE.equals(fileExistsOnStorageResult.getSuccess())) {
            return notifyError(new BrandDataError(
                    BrandDataError.CODE_TICKET_FACES_ZIP_NOT_FOUND
            ));
        }
        /* Read zip file from storage */
        final Result<byte[]> ticketFaceZipFileResult =
                platformEncryptedFileStorage.getFileContents(
                        Folder.getBrandDataFolderName(),
                        BrandDataFileNames.getTicketFaceZipFileName()
                );
        if (ticketFaceZipFileResult.hasFailed()) {
            return notifyError(ticketFaceZipFileResult.getFailure());
        }
        /* Unzip ticket faces into "templates" directory */
        final Result<Void> unzipResult =
                zipUtils.unzip(
                        ticketFaceZipFileResult.getSuccess(),
                        getUnzipTargetDirectory()
                );
        if (unzipResult.hasFailed()) {
            return notifyError(unzipResult.getFailure());
        }

        // The event is sent only after a successful unzip, and a failure while building it does
        // not change this job's success result.
        postTicketFaceUpdateEvent();
        return new JobResult<>(null, null);
    }

    /**
     * Every failure, including the not-found BrandDataError built above, is nested in a new
     * BrandDataError with CODE_FAILED_UNZIPPING_TICKET_FACES, so callers test one code and look at
     * the inner error to learn which step failed.
     */
    private JobResult<Void> notifyError(final com.belsavik.justride.sdk.error.Error error) {
        final BrandDataError brandDataError = new BrandDataError(
                BrandDataError.CODE_FAILED_UNZIPPING_TICKET_FACES,
                error
        );
        return new JobResult<>(null, brandDataError);
    }

    /**
     * Builds <application directory>/templates/<brandId> as an absolute path; for brand abc under
     * /data/app this gives /data/app/templates/abc.
     */
    private String getUnzipTargetDirectory() {
        final File templatesFolder = new File(pathToApplicationDirectory, "templates");
        final File brandFolder = new File(templatesFolder, brandId);
        return brandFolder.getAbsolutePath();
    }

    private void postTicketFaceUpdateEvent() {
        final JobResult<UniversalTicketBrandConfiguration> brandConfigurationResult =
                getUniversalTicketBrandConfigurationJob.getUniversalTicketBrandConfiguration();
        // A configuration failure is dropped silently and no event is posted. A missing
        // configuration file still produces an event, because that job returns a default
        // configuration in that case.
        if (brandConfigurationResult.hasFailed()) {
            return;
        }
        final UniversalTicketBrandConfiguration brandConfiguration = brandConfigurationResult.getSuccess();
        final TicketFaceUpdatedEvent ticketFaceUpdatedEvent =
                new TicketFaceUpdatedEvent(brandConfiguration);
        platformEventsNotifier.notify(ticketFaceUpdatedEvent);
    }
}
