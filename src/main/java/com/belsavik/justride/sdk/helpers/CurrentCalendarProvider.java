/*
 * Returns a new Calendar for the current moment, in the default time zone and locale, on every
 * call.
 */
package com.belsavik.justride.sdk.helpers;

import java.util.Calendar;

public class CurrentCalendarProvider {
    public Calendar provide() {
        return Calendar.getInstance();
    }
}
