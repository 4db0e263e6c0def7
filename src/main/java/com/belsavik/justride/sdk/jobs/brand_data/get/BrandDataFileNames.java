/*
 * Holds the fixed names of the files the brand data code writes and reads in storage, handed out
 * through static getters so that the code that saves the brand data and the code that builds it
 * from the saved file use one name; the class cannot be instantiated.
 */
package com.belsavik.justride.sdk.jobs.brand_data.get;

import javax.annotation.Nonnull;

/**
 * Names of the brand data files: the brand data, the ticket faces zip and the universal ticket
 * brand configuration unzipped with them.
 */
public final class BrandDataFileNames {

    private static final String BRAND_DATA_FILE_NAME = "branddata.json";
    private static final String TICKET_FACE_ZIP_FILE_NAME = "ticketfaces.zip";
    private static final String UNIVERSAL_TICKET_BRAND_CONFIGURATION_FILE_NAME =
            "brand_configuration.json";

    /**
     * Private, so the class only serves as a holder of these names.
     */
    private BrandDataFileNames() {
    }

    @Nonnull
    public static String getBrandDataFileName() {
        return BRAND_DATA_FILE_NAME;
    }

    @Nonnull
    public static String getTicketFaceZipFileName() {
        return TICKET_FACE_ZIP_FILE_NAME;
    }

    @Nonnull
    public static String getUniversalTicketBrandConfigurationFilename() {
        return UNIVERSAL_TICKET_BRAND_CONFIGURATION_FILE_NAME;
    }
}
