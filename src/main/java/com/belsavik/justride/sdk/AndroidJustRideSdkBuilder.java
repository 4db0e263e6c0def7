/*
 * Collects the application, the configuration stream and optional migration data through chained
 * setters. In build it runs the configuration through ProcessConfigurationDataJob with a new
 * SignatureVerifier, then either throws or constructs the SDK from the resulting SdkConfiguration.
 * The setters only store references and check nothing, so they can be called in any order and the
 * last call of each wins. The foreground-detection flag is fixed by the package-private
 * constructor and cannot be changed afterwards.
 */
package com.belsavik.justride.sdk;

import android.app.Application;

import com.belsavik.justride.sdk.exception.JustRideSdkException;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.config.ProcessConfigurationDataJob;
import com.belsavik.justride.sdk.models.data_migration.MigrationData;
import com.belsavik.justride.sdk.platform.crypto.SignatureVerifier;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;

import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds an {@link AndroidJustRideSdk} from the app and its signed configuration. The
 * configuration is accepted only when it passes every check of {@link ProcessConfigurationDataJob}.
 */
public class AndroidJustRideSdkBuilder {

    /**
     * Set by whoever creates the builder inside this package and passed unchanged to the SDK in
     * build.
     */
    private final boolean foregroundDetection;
    private Application application;
    private InputStream configuration;
    /**
     * Stays null unless migrationData is called, and null is handed to the SDK as it is.
     */
    private MigrationData migrationData;

    AndroidJustRideSdkBuilder(final boolean foregroundDetection) {
        this.foregroundDetection = foregroundDetection;
    }

    @Nonnull
    public AndroidJustRideSdkBuilder application(@Nonnull final Application application) {
        this.application = application;
        return this;
    }

    /**
     * @param configuration the signed configuration data, as the maker issues it.
     */
    @Nonnull
    public AndroidJustRideSdkBuilder configuration(@Nonnull final InputStream configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * @param migrationData the app's client data to migrate into the SDK once it is built.
     */
    @Nonnull
    public AndroidJustRideSdkBuilder migrationData(@Nullable final MigrationData migrationData) {
        this.migrationData = migrationData;
        return this;
    }

    /**
     * @throws JustRideSdkException when the configuration is refused.
     */
    @Nonnull
    public AndroidJustRideSdk build() {
        // The job is created and executed inside build, and execute returns its result directly,
        // so build blocks the calling thread while the configuration is checked and parsed.
        final JobResult<SdkConfiguration> result = ProcessConfigurationDataJob
                .create(configuration, new SignatureVerifier(new ExceptionToErrorConverter()))
                .execute();
        // A refused configuration creates no SDK; the failure's recursive error description goes
        // into the exception message.
        if (result.hasFailed()) {
            throw new JustRideSdkException("The configuration was refused: "
                    + result.getFailure().getRecursiveErrorDescription());
        }
        // The success value is the accepted configuration, and each build gets a fresh
        // UiConfiguration.
        return new AndroidJustRideSdk(foregroundDetection, application, result.getSuccess(), new UiConfiguration(), migrationData);
    }
}
