/*
 * Wraps a JSON failure under the domain "json", always with the inherited CODE_UNEXPECTED_ERROR
 * and no cause.
 */
package com.belsavik.justride.sdk.error.json;

import com.belsavik.justride.sdk.error.Error;

public class JsonError extends Error {

    public static final String DOMAIN_JSON = "json";

    public JsonError(
            final String description) {
        super(DOMAIN_JSON, CODE_UNEXPECTED_ERROR, description);
    }

}
