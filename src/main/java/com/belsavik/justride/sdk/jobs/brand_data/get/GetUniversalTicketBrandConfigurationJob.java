/*
 * Reads the brand's Universal Ticket configuration JSON from plain file storage under
 * templates/<brandId> inside the given directory and parses it into a
 * UniversalTicketBrandConfiguration. A missing file is not an error: the caller gets a
 * configuration built with the builder defaults instead. The existence check, the read and the
 * JSON parse run in that order. The first failure is wrapped by notifyError, so callers see one
 * error code whichever step failed.
 */
package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.brand_data.BrandDataError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * Gets the Universal Ticket brand configuration
 */
public class GetUniversalTicketBrandConfigurationJob {

    private final PlatformPlainFileStorage platformPlainFileStorage;
    private final JsonConverter jsonConverter;
    /**
     * Root directory for the lookup: the configuration is read from <this
     * path>/templates/<brandId>/<configuration file name>.
     */
    private final String pathToJustrideDirectory;
    private final String brandId;

    public GetUniversalTicketBrandConfigurationJob(PlatformPlainFileStorage platformPlainFileStorage,
            JsonConverter jsonConverter, String pathToJustrideDirectory, String brandId) {
        this.platformPlainFileStorage = platformPlainFileStorage;
        this.jsonConverter = jsonConverter;
        this.pathToJustrideDirectory = pathToJustrideDirectory;
        this.brandId = brandId;
    }

    /** Gets the Universal Ticket brand configuration from storage.
     *
     * @return a JobResult that is a success and has the configuration if it could be retrieved,
     * otherwise a JobResult that is a failure with an error.
     */
    public JobResult<UniversalTicketBrandConfiguration> getUniversalTicketBrandConfiguration() {
        final File templatesFolder = new File(pathToJustrideDirectory, "templates/" + brandId);
        final File universalTicketBrandConfigurationFile = new File(templatesFolder,
                BrandDataFileNames.getUniversalTicketBrandConfigurationFilename());
        // The plain storage methods take a full path, so this one absolute string is used for both
        // the existence check and the read.
        final String configurationPath = universalTicketBrandConfigurationFile.getAbsolutePath();
        // Check if configuration file is present on storage
        final Result<Boolean> containsFile = platformPlainFileStorage.containsFile(configurationPath);
        if (containsFile.hasFailed()) {
            return notifyError(containsFile.getFailure());
        }
        // A brand without a configuration file still works: it gets a configuration with every
        // builder default, returned as a success.
        if (!containsFile.getSuccess()) {
            final UniversalTicketBrandConfiguration defaultConfig = UniversalTicketBrandConfiguration.builder()
                    .build();
            return new JobResult<>(defaultConfig, null);
        }
        // Read configuration file contents from storage
        final Result<byte[]> configurationFileContents =
                platformPlainFileStorage.getFileContents(configurationPath);
        if (configurationFileContents.hasFailed()) {
            return notifyError(configurationFileContents.getFailure());
        }
        // Parse contents into resource
        final String jsonString = new String(configurationFileContents.getSuccess(), StandardCharsets.UTF_8);
        final UniversalTicketBrandConfiguration universalTicketBrandConfiguration;
        // Only JSONException is caught, and its message is kept in the JsonError so the parse
        // cause survives the wrapping in notifyError.
        try {
            universalTicketBrandConfiguration = jsonConverter.convert(jsonString,
                    UniversalTicketBrandConfiguration.class);
        } catch (JSONException e) {
            return notifyError(new JsonError(e.getMessage()));
        }
        return new JobResult<>(universalTicketBrandConfiguration, null);
    }

    /**
     * Wraps every failure, from storage or from parsing, in a BrandDataError with
     * CODE_FAILED_GETTING_TICKET_FACE_CONFIG, passing the original error along.
     */
    private JobResult<UniversalTicketBrandConfiguration> notifyError(com.belsavik.justride.sdk.error.Error error) {
        final BrandDataError brandDataError = new BrandDataError(
                BrandDataError.CODE_FAILED_GETTING_TICKET_FACE_CONFIG,
        error);
        return new JobResult<>(null, brandDataError);
    }

}
