package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.error.brand_data.BrandDataError;
import com.belsavik.justride.sdk.internal.models.brand_data.BrandData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Builds the latest brand data.
 *
 */
public class BuildBrandDataJob {

    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;

    /**
     * @param platformEncryptedFileStorage is used to check the last modified date of the brand data.
     */
    public BuildBrandDataJob(@Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage) {
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
    }

    /**
     * Gets the latest brand data.
     *
     * @param brandId is the brand id for the brand data.
     * @param fileName is the name of the file.
     *
     * @return {@link JobResult} with a {@link BrandDataError} if the last modified date of the file
     * could not be read, otherwise a successful {@link JobResult} where the {@link JobResult#getSuccess()}
     * is {@link BrandData} set.
     */
    @Nonnull
    public JobResult<BrandData> buildBrandData(
            final String brandId,
            final String fileName) {
        // The date is read from the brand data folder of the encrypted storage, and a failed read
        // ends the job before any BrandData is built.
        final Result<Date> lastModifiedDateResult = platformEncryptedFileStorage.getLastModifiedDate(
                Folder.getBrandDataFolderName(),
                fileName);
        if (lastModifiedDateResult.hasFailed()) {
            return notifyError(lastModifiedDateResult.getFailure());
        }

        final Date lastModifiedDate = lastModifiedDateResult.getSuccess();

        // Only the file's last modified date is used here, paired with the given brand id. The
        // file contents are never read.
        final BrandData brandData = new BrandData(brandId, lastModifiedDate);

        return new JobResult<>(brandData, null);
    }

    @Nonnull
    private JobResult<BrandData> notifyError(@Nonnull final com.belsavik.justride.sdk.error.Error error) {
        // An error already in the "brand_data" domain is returned unchanged. An error from any
        // other domain is wrapped as an unexpected BrandDataError, with the original kept as its
        // cause.
        if (error.getDomain().equals("brand_data")) {
            return new JobResult<>(null, error);
        }

        final BrandDataError brandDataError = new BrandDataError(
                com.belsavik.justride.sdk.error.Error.CODE_UNEXPECTED_ERROR,
                "Unexpected error",
                error);
        return new JobResult<>(null, brandDataError);
    }
}
