/*
 * Returns a new Date holding the current moment each time provide is called.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Date;

public class CurrentDateProvider {

    public Date provide() {
        return new Date();
    }

}
