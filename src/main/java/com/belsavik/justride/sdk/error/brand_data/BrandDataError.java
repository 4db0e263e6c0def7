/*
 * Reports failures in finding, unzipping, configuring or updating the ticket faces under the
 * "brand_data" domain. Each code from 100 to 103 has a fixed description, and the shorter
 * constructors look it up through getDescriptionForCode, so callers pass only the code. The
 * three-argument constructor lets a caller replace that text.
 */
package com.belsavik.justride.sdk.error.brand_data;

import com.belsavik.justride.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error relating to the brand data: the ticket faces and their configuration.
 */
public class BrandDataError extends Error {
    public static final String DOMAIN_BRAND_DATA = "brand_data";

    public static final Integer CODE_TICKET_FACES_ZIP_NOT_FOUND = 100;
    public static final String DESCRIPTION_TICKET_FACES_ZIP_NOT_FOUND = "The ticket faces zip file was not found";

    public static final Integer CODE_FAILED_UNZIPPING_TICKET_FACES = 101;
    public static final String DESCRIPTION_FAILED_UNZIPPING_TICKET_FACES = "Failed unzipping the ticket faces";

    public static final Integer CODE_FAILED_GETTING_TICKET_FACE_CONFIG = 102;
    public static final String DESCRIPTION_FAILED_GETTING_TICKET_FACE_CONFIG = "Failed getting the ticket face configuration";

    public static final Integer CODE_FAILED_UPDATING_TICKET_FACES = 103;
    public static final String DESCRIPTION_FAILED_UPDATING_TICKET_FACES = "Failed updating the ticket faces";

    /**
     * Takes the description that belongs to the code, with no underlying error.
     */
    public BrandDataError(@Nonnull final Integer code) {
        // The null literal matches only the two-argument constructor taking an Error, so this call
        // is not ambiguous.
        this(code, null);
    }

    /**
     * Takes the description that belongs to the code.
     */
    public BrandDataError(
            @Nonnull final Integer code,
            @Nullable final Error underlyingError
    ) {
        // The lookup runs before super, which is why it has to be a static method. An unknown code
        // such as 999 gets a null description.
        super(DOMAIN_BRAND_DATA, code, getDescriptionForCode(code), underlyingError);
    }

    public BrandDataError(
            @Nonnull final Integer code,
            @Nullable final String description,
            @Nullable final Error underlyingError
    ) {
        super(DOMAIN_BRAND_DATA, code, description, underlyingError);
    }

    @Nullable
    private static String getDescriptionForCode(@Nonnull final Integer code) {
        // equals compares the Integer values, so a code boxed elsewhere still matches. A new code
        // needs both a constant and a branch here, or it falls through to null.
        if (CODE_TICKET_FACES_ZIP_NOT_FOUND.equals(code)) {
            return DESCRIPTION_TICKET_FACES_ZIP_NOT_FOUND;
        }
        if (CODE_FAILED_UNZIPPING_TICKET_FACES.equals(code)) {
            return DESCRIPTION_FAILED_UNZIPPING_TICKET_FACES;
        }
        if (CODE_FAILED_GETTING_TICKET_FACE_CONFIG.equals(code)) {
            return DESCRIPTION_FAILED_GETTING_TICKET_FACE_CONFIG;
        }
        if (CODE_FAILED_UPDATING_TICKET_FACES.equals(code)) {
            return DESCRIPTION_FAILED_UPDATING_TICKET_FACES;
        }
        return null;
    }
}
