/*
 * Holds the codes for rejected SDK configuration data under the domain "config.data"; only the
 * length and signature failures have stock text, so codes 102 and 103 need a description supplied
 * by the caller.
 */
package com.belsavik.justride.sdk.error.config;

import com.belsavik.justride.sdk.error.Error;

public class ConfigDataError extends Error {

    public static final String DOMAIN_CONFIG = "config.data";

    /**
     * These values overlap with codes in other domains, so checks must match the domain as well.
     */
    public static final Integer CODE_BAD_LENGTH = 100;
    public static final Integer CODE_BAD_SIGNATURE = 101;
    public static final Integer CODE_EXPIRY_DATE_INVALID = 102;
    public static final Integer CODE_SDK_VERSION_INVALID = 103;

    public static final String DESCRIPTION_BAD_LENGTH = "The SDK Configuration data is not of the expected size.";
    public static final String DESCRIPTION_BAD_SIGNATURE = "The signature in the SDK Configuration data is not valid.";

    public ConfigDataError(
            final Integer code,
            final String description,
            final Error cause) {
        super(DOMAIN_CONFIG, code, description, cause);
    }

}
