/*
 * Named HTTP status codes for responses with no body: 204 (no content) and 304 (not modified).
 */
package com.belsavik.justride.sdk.jobs.network;

public class HttpStatusCodes {

    public static final int NO_CONTENT = 204;
    public static final int NOT_MODIFIED = 304;
}
