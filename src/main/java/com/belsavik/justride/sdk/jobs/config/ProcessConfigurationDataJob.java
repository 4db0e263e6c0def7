/*
 * Reads a signed configuration blob from a stream, checks its signature, parses the signed part as
 * JSON into an SdkConfiguration and validates its expiry date and minimum SDK version. The blob's
 * last SIGNATURE_LENGTH bytes are the signature, and everything before them is the signed data.
 * Checks run in a fixed order of length, signature, parse, expiry and version. The first failure
 * ends the job with a ConfigDataError, either with a specific code and no cause or with
 * CODE_UNEXPECTED_ERROR wrapping the underlying error. Only a configuration that passes every
 * check is returned as a success.
 */
package com.belsavik.justride.sdk.jobs.config;

import com.belsavik.justride.sdk.converters.config.SdkConfigurationConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.InternalError;
import com.belsavik.justride.sdk.error.config.ConfigDataError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.exception.config.SdkConfigurationException;
import com.belsavik.justride.sdk.helpers.StreamUtils;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.crypto.PlatformSignatureVerifier;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Job for processing a secure configuration file. If the data is successfully verified, the
 * data is converted to a {@link SdkConfiguration} for the SDK to use.
 */
public class ProcessConfigurationDataJob implements Job<SdkConfiguration> {

    /**
     * Size of the trailing signature in bytes; it sets both the minimum accepted input length and
     * the split point between signed data and signature.
     */
    private static final int SIGNATURE_LENGTH = 256;

    /**
     * Passed to the validator as the running SDK version, which it compares against the
     * configuration's minimum version.
     */
    private static final String SDK_VERSION = "8.0.2";

    // RSA public key modulus used to verify the configuration signature; replace with the real key bytes.
    private static final byte[] PUBLIC_KEY_MODULUS = {0};
    /**
     * Passed together with the modulus to the platform verifier as the public key the signature is
     * checked against.
     */
    private static final byte[] PUBLIC_KEY_PUBLIC_EXPONENT = {1, 0, 1};

    @Nonnull
    private final SdkConfigurationConverter sdkConfigurationConverter;

    @Nonnull
    private final InputStream configurationDataInputStream;

    @Nonnull
    private final ExpiryDateValidator expiryDateValidator;

    @Nonnull
    private final SDKVersionValidator sdkVersionValidator;

    @Nonnull
    private final PlatformSignatureVerifier signatureVerifier;

    /**
     * Builds the job with a fresh converter and validators; only the input stream and the platform
     * verifier come from the caller.
     */
    public static ProcessConfigurationDataJob create(@Nonnull final InputStream configurationDataInputStream,
            @Nonnull final PlatformSignatureVerifier signatureVerifier) {

        return new ProcessConfigurationDataJob(SdkConfigurationConverter.create(),
                configurationDataInputStream,
                new ExpiryDateValidator(),
                new SDKVersionValidator(),
                signatureVerifier);
    }

    private ProcessConfigurationDataJob(@Nonnull final SdkConfigurationConverter sdkConfigurationConverter,
            @Nonnull final InputStream configurationDataInputStream,
            @Nonnull final ExpiryDateValidator expiryDateValidator,
            @Nonnull final SDKVersionValidator sdkVersionValidator,
            @Nonnull final PlatformSignatureVerifier signatureVerifier) {

        this.sdkConfigurationConverter = sdkConfigurationConverter;
        this.configurationDataInputStream = configurationDataInputStream;
        this.expiryDateValidator = expiryDateValidator;
        this.sdkVersionValidator = sdkVersionValidator;
        this.signatureVerifier = signatureVerifier;
    }

    @Nonnull
    @Override
    public JobResult<SdkConfiguration> execute() {
        try {
            // Reads the whole stream up front; an IOException here is turned into an InternalError
            // by the outer catch.
            final byte[] secureConfigurationBytes = getSecureConfigurationBytes();

            // Input shorter than SIGNATURE_LENGTH cannot be split and is rejected with
            // CODE_BAD_LENGTH; input of exactly SIGNATURE_LENGTH bytes passes this check with
            // empty signed data.
            if (!isSecureConfigurationLengthValid(secureConfigurationBytes)) {
                return notifyError(
                        ConfigDataError.CODE_BAD_LENGTH,
                        "The SDK Configuration data is not of the expected size.");
            }

            // For example, 1000 input bytes give signed data from index 0 to 743 and a signature
            // from 744 to 999.
            final byte[] signedDataBytes = getSignedDataBytes(secureConfigurationBytes);
            final byte[] signatureBytes = getSignatureBytes(secureConfigurationBytes);
            final Result<Boolean> verifySignatureResult = signatureVerifier.verifySignature(
                    PUBLIC_KEY_MODULUS, PUBLIC_KEY_PUBLIC_EXPONENT, signedDataBytes, signatureBytes);
            // A failing verifier call is an unexpected error, which is distinct from a verifier
            // that completes and reports the signature as invalid.
            if (verifySignatureResult.hasFailed()) {
                return notifyUnexpectedError(verifySignatureResult.getFailure());
            }

            if (Boolean.FALSE.equals(verifySignatureResult.getSuccess())) {
                return notifyError(
                        ConfigDataError.CODE_BAD_SIGNATURE,
                        "The signature in the SDK Configuration data is not valid.");
            }

            // Parsing happens only after the signature check, so unverified bytes never reach the
            // converter.
            final SdkConfiguration sdkConfiguration;
            try {
                sdkConfiguration = parseSdkConfigurationBytes(signedDataBytes);
            } catch (final JSONException jsonException) {
                // Parse errors surface as an unexpected error wrapping a JsonError, not as a
                // specific configuration code.
                return notifyUnexpectedError(new JsonError(jsonException.getMessage()));
            }

            final String expiryDate = sdkConfiguration.getExpiryDate();
            final String minimumVersion = sdkConfiguration.getMinimumVersion();

            // Expiry is checked before version, so a configuration that fails both is reported as
            // CODE_EXPIRY_DATE_INVALID.
            try {
                expiryDateValidator.validateExpiryDate(expiryDate);
            } catch (final SdkConfigurationException sdkConfigurationException) {
                return notifyError(
                        ConfigDataError.CODE_EXPIRY_DATE_INVALID,
                        sdkConfigurationException.getMessage());
            }

            try {
                sdkVersionValidator.validateSdkVersion(minimumVersion, SDK_VERSION);
            } catch (final SdkConfigurationException sdkConfigurationException) {
                return notifyError(
                        ConfigDataError.CODE_SDK_VERSION_INVALID,
                        sdkConfigurationException.getMessage());
            }

            return new JobResult<>(sdkConfiguration, null);
        } catch (final IOException ioException) {
            return notifyUnexpectedError(
                    new InternalError(getClass(), ioException.getMessage()));
        }
    }

    private byte[] getSecureConfigurationBytes() throws IOException {
        return new StreamUtils().read(configurationDataInputStream);
    }

    private boolean isSecureConfigurationLengthValid(@Nonnull final byte[] secureConfigurationBytes) {
        return secureConfigurationBytes.length >= SIGNATURE_LENGTH;
    }

    private byte[] getSignedDataBytes(@Nonnull final byte[] secureConfigurationBytes) {
        return Arrays.copyOfRange(secureConfigurationBytes, 0, secureConfigurationBytes.length - SIGNATURE_LENGTH);
    }

    private byte[] getSignatureBytes(@Nonnull final byte[] secureConfigurationBytes) {
        return Arrays.copyOfRange(secureConfigurationBytes, secureConfigurationBytes.length - SIGNATURE_LENGTH, secureConfigurationBytes.length);
    }

    private SdkConfiguration parseSdkConfigurationBytes(@Nonnull final byte[] signedDataBytes) throws JSONException {
        final String signedDataString = new String(signedDataBytes, StandardCharsets.UTF_8);
        return sdkConfigurationConverter.convert(signedDataString);
    }

    private JobResult<SdkConfiguration> notifyUnexpectedError(@Nonnull final Error error) {
        final ConfigDataError configDataError = new ConfigDataError(
                ConfigDataError.CODE_UNEXPECTED_ERROR, "Unexpected error", error);
        return new JobResult<>(null, configDataError);
    }

    /**
     * Used for rejections that have a specific code; the error carries the given message and no
     * cause, unlike notifyUnexpectedError.
     */
    private JobResult<SdkConfiguration> notifyError(@Nonnull final Integer errorCode,
            @Nonnull final String errorMessage) {
        final ConfigDataError configDataError = new ConfigDataError(errorCode, errorMessage, null);
        return new JobResult<>(null, configDataError);
    }
}
