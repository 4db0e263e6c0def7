/*
 * Returns the current time as milliseconds since the Unix epoch, boxed as a Long, on every call.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Date;

public class CurrentTimeProvider {

    public Long provide() {
        return new Date().getTime();
    }

}
