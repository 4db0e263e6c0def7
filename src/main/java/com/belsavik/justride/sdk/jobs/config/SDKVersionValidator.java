/*
 * Compares two dotted version strings number by number from the left, and the first position where
 * they differ decides: a larger SDK number passes and a smaller one fails. A null minimum means no
 * requirement, and then neither string is parsed.
 */
package com.belsavik.justride.sdk.jobs.config;

import com.belsavik.justride.sdk.exception.config.SdkConfigurationException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks that the SDK is at least the minimum version a configuration asks for, number by number,
 * a missing number counting as 0.
 */
public class SDKVersionValidator {

    /**
     * @param minimumVersion the configuration's minimum version, or null for none.
     * @param sdkVersion     the version of this SDK.
     * @throws SdkConfigurationException when the minimum is not a version, or the SDK is older.
     */
    public void validateSdkVersion(
            @Nullable final String minimumVersion,
            @Nonnull final String sdkVersion
    ) throws SdkConfigurationException {
        if (minimumVersion == null) {
            return;
        }

        final int[] minimum = parse(minimumVersion);
        final int[] current = parse(sdkVersion);
        // Runs to the longer of the two lengths and pads the shorter one with zeros. For example,
        // minimum 2.1 against SDK 2.0.5 compares 2 with 2, then 0 with 1, and throws. SDK 2.1
        // against minimum 2.1.0 finishes the loop equal and passes.
        for (int index = 0; index < Math.max(minimum.length, current.length); index++) {
            final int minimumNumber = index < minimum.length ? minimum[index] : 0;
            final int currentNumber = index < current.length ? current[index] : 0;
            if (currentNumber > minimumNumber) {
                return;
            }
            if (currentNumber < minimumNumber) {
                throw new SdkConfigurationException("The SDK Configuration needs SDK version "
                        + minimumVersion + " or later; this is version " + sdkVersion + ".");
            }
        }
    }

    @Nonnull
    private static int[] parse(@Nonnull final String version) throws SdkConfigurationException {
        // Trims outer spaces and splits on literal dots. An empty string, an empty part between
        // two dots, or a part that is not a number fails Integer.parseInt, so a malformed SDK
        // version throws as well.
        final String[] parts = version.trim().split("\\.");
        final int[] numbers = new int[parts.length];
        try {
            for (int index = 0; index < parts.length; index++) {
                numbers[index] = Integer.parseInt(parts[index]);
            }
        } catch (final NumberFormatException e) {
            throw new SdkConfigurationException("Not a version: " + version);
        }
        return numbers;
    }
}
