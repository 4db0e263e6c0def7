/*
 * Fetches the brand's data over HTTPS and checks that it parses as a JSON object with a stations
 * array. It then saves the raw bytes to the encrypted brand data folder and builds the result
 * through BuildBrandDataJob, passing the name of the file it has just saved. Each step runs only
 * when the one before it succeeded, and every failure is wrapped in a BrandDataError by
 * notifyError. Because the check comes before the save, a response that fails it leaves the stored
 * file untouched. The hostname and brand id fixed at construction make up the request URL.
 */
package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.brand_data.BrandDataError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.brand_data.BrandData;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the brand's data and keeps it in the encrypted storage, replacing the stored copy.
 */
public class GetBrandDataFromNetworkJob implements Job<BrandData> {

    /**
     * Top-level key whose value must be a JSON array for the downloaded body to be accepted.
     */
    private static final String KEY_STATIONS = "stations";

    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final BuildBrandDataJob buildBrandDataJob;
    @Nonnull
    private final String hostname;
    @Nonnull
    private final String brandId;

    public GetBrandDataFromNetworkJob(
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final BuildBrandDataJob buildBrandDataJob,
            @Nonnull final String hostname,
            @Nonnull final String brandId
    ) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.buildBrandDataJob = buildBrandDataJob;
        this.hostname = hostname;
        this.brandId = brandId;
    }

    /**
     * @return the brand data as stored after the download. A failed download is a
     * CODE_UNDERLYING_NETWORK_ERROR and an unreadable one or a failed save a CODE_UNEXPECTED_ERROR,
     * both BrandDataErrors with the cause attached.
     */
    @Nonnull
    @Override
    public JobResult<BrandData> execute() {
        final JobResult<HttpResponse> downloadResult = plainHttpJobFactory.create(
                "https://" + hostname + "/edge/brand-data/" + brandId + ".json",
                HttpMethod.GET,
                Collections.<String, String>emptyMap(),
                Collections.<String, String>emptyMap(),
                new byte[0]
        ).execute();
        if (downloadResult.hasFailed()) {
            return notifyError(Error.CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error.",
                    downloadResult.getFailure());
        }

        // getSuccess is read only after hasFailed returned false, and these same bytes are both
        // checked and saved, so the stored file is exactly what passed the check.
        final byte[] brandDataBytes = downloadResult.getSuccess().getResponseBody();
        // only a JSON object with a "stations" array is stored, so a broken answer never
        // replaces good data
        try {
            // The parsed object is thrown away; only whether parsing succeeds matters. A body that
            // is not a JSON object, a missing key or a non-array value all throw JSONException.
            new JSONObject(new String(brandDataBytes, StandardCharsets.UTF_8)).getJSONArray(KEY_STATIONS);
        } catch (final JSONException e) {
            return notifyError(Error.CODE_UNEXPECTED_ERROR, "Unexpected error",
                    new JsonError(e.getMessage()));
        }

        final Result<Void> saveResult = platformEncryptedFileStorage.saveFileContents(
                Folder.getBrandDataFolderName(),
                BrandDataFileNames.getBrandDataFileName(),
                brandDataBytes);
        if (saveResult.hasFailed()) {
            return notifyError(Error.CODE_UNEXPECTED_ERROR, "Unexpected error", saveResult.getFailure());
        }

        // Passes the file name just written rather than the downloaded bytes, so the brand data
        // comes from the saved file name and the brand id.
        return buildBrandDataJob.buildBrandData(brandId, BrandDataFileNames.getBrandDataFileName());
    }

    @Nonnull
    private JobResult<BrandData> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String description,
            @Nonnull final Error cause
    ) {
        // The value is null and the error carries the given code, description and cause unchanged.
        return new JobResult<>(null, new BrandDataError(code, description, cause));
    }
}
