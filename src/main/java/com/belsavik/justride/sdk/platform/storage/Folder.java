/*
 * Gives fixed folder names through static accessors on a class with a private constructor, so it
 * is never instantiated. The migration job moves the tickets, authentication, account and brand
 * data folders by these names. Changing one would leave files already stored under the old name
 * unfound and unmoved.
 */
package com.belsavik.justride.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Names of the folders the SDK keeps its files in. The justride folder sits in the app's files
 * directory; the others are the folders of the encrypted file storage.
 */
public final class Folder {

    private static final String JUSTRIDE = "justride";
    private static final String TICKETS = "tickets";
    private static final String AUTHENTICATION = "authentication";
    private static final String ACCOUNT = "account";
    private static final String BRAND_DATA = "brand_data";

    private Folder() {
    }

    @Nonnull
    public static String getJustrideFolderName() {
        return JUSTRIDE;
    }

    @Nonnull
    public static String getTicketsFolderName() {
        return TICKETS;
    }

    @Nonnull
    public static String getAuthenticationFolderName() {
        return AUTHENTICATION;
    }

    @Nonnull
    public static String getAccountFolderName() {
        return ACCOUNT;
    }

    @Nonnull
    public static String getBrandDataFolderName() {
        return BRAND_DATA;
    }
}
