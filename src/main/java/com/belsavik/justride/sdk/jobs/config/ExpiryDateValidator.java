/*
 * Validates a configuration's expiry date string and throws SdkConfigurationException at the first
 * problem: the date is null, cannot be parsed, or has passed. It parses strictly in UTC, moves one
 * day forward to the start of the next day, and compares the current time with that instant.
 */
package com.belsavik.justride.sdk.jobs.config;

import com.belsavik.justride.sdk.exception.config.SdkConfigurationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nullable;

/**
 * Checks that a configuration has not expired. The expiry date, "yyyy-MM-dd", is the last day the
 * configuration may be used: it expires when that day has ended in UTC.
 */
public class ExpiryDateValidator {

    private static final String EXPIRY_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * @throws SdkConfigurationException when the date is missing, is not a date, or has passed.
     */
    public void validateExpiryDate(@Nullable final String expiryDate) throws SdkConfigurationException {
        if (expiryDate == null) {
            throw new SdkConfigurationException("The SDK Configuration has no expiry date.");
        }

        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared between calls. Locale.US keeps parsing the same whatever the device locale
        // is.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(EXPIRY_DATE_FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing rejects an impossible day of the month instead of rolling it over into
        // the next month.
        dateFormat.setLenient(false);
        final Date lastDay;
        try {
            lastDay = dateFormat.parse(expiryDate);
        } catch (final ParseException e) {
            throw new SdkConfigurationException(
                    "The SDK Configuration expiry date is not a date: " + expiryDate);
        }

        final Calendar endOfLastDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        endOfLastDay.setTime(lastDay);
        // Midnight UTC at the end of the last day: an expiry of day D gives the start of day D+1.
        endOfLastDay.add(Calendar.DAY_OF_MONTH, 1);
        // The configuration is valid only while now is strictly before that instant, so at exactly
        // midnight it has already expired.
        if (!new Date().before(endOfLastDay.getTime())) {
            throw new SdkConfigurationException("The SDK Configuration expired on " + expiryDate + ".");
        }
    }
}
