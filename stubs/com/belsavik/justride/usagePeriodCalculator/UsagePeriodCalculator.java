// A small working replacement for the maker's separate usage period calculator library, written
// from its callers in the SDK.
package com.belsavik.justride.usagePeriodCalculator;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Works out a ticket's usage period from its definition: a daily window "HH:mm-HH:mm" in local
 * time of a time zone. An end not later than the start closes the window on the next day, so
 * "00:00-00:00" is a calendar day and "03:00-03:00" a day running from 3 am to 3 am.
 */
public class UsagePeriodCalculator {

    private static final int MINUTES_PER_HOUR = 60;
    private static final int[] DAY_OFFSETS_CONTAINING = {-1, 0};
    private static final int[] DAY_OFFSETS_FOLLOWING = {0, 1};

    /**
     * @param usagePeriodDefinition the daily window, such as "09:30-16:00".
     * @param referenceTimestamp the instant whose period is wanted (for example the first
     *                           activation): the period that contains it or, when it falls
     *                           between windows, the next one.
     * @param currentTimestamp now, for the time remaining.
     * @param timeZoneId the zone the window's times are in; null for the device's own zone.
     */
    public UsagePeriodCalculationResult calculate(
            final String usagePeriodDefinition,
            final long referenceTimestamp,
            final long currentTimestamp,
            final String timeZoneId
    ) throws UsagePeriodCalculatorException {
        final int[] window = parse(usagePeriodDefinition);
        final TimeZone timeZone = timeZoneId == null
                ? TimeZone.getDefault()
                : TimeZone.getTimeZone(timeZoneId);

        long[] period = null;
        for (final int dayOffset : DAY_OFFSETS_CONTAINING) {
            final long[] candidate = getPeriod(window, referenceTimestamp, dayOffset, timeZone);
            if (candidate[0] <= referenceTimestamp && referenceTimestamp < candidate[1]) {
                period = candidate;
            }
        }
        if (period == null) {
            for (final int dayOffset : DAY_OFFSETS_FOLLOWING) {
                final long[] candidate = getPeriod(window, referenceTimestamp, dayOffset, timeZone);
                if (period == null && candidate[0] > referenceTimestamp) {
                    period = candidate;
                }
            }
        }

        final long start = period[0];
        final long end = period[1];
        final long remaining;
        if (currentTimestamp < start) {
            remaining = end - start;
        } else {
            remaining = Math.max(0, end - currentTimestamp);
        }
        return new UsagePeriodCalculationResult(start, end, remaining);
    }

    /**
     * The window that opens on the local day of the reference moved by dayOffset days, as
     * {start, end}.
     */
    private long[] getPeriod(
            final int[] window,
            final long referenceTimestamp,
            final int dayOffset,
            final TimeZone timeZone
    ) {
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(referenceTimestamp);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        setTimeOfDay(calendar, window[0]);
        final long start = calendar.getTimeInMillis();
        if (window[1] <= window[0]) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        setTimeOfDay(calendar, window[1]);
        final long end = calendar.getTimeInMillis();
        return new long[] {start, end};
    }

    private void setTimeOfDay(final Calendar calendar, final int minuteOfDay) {
        calendar.set(Calendar.HOUR_OF_DAY, minuteOfDay / MINUTES_PER_HOUR);
        calendar.set(Calendar.MINUTE, minuteOfDay % MINUTES_PER_HOUR);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * @return the window's start and end as minutes of the day.
     */
    private int[] parse(final String usagePeriodDefinition) throws UsagePeriodCalculatorException {
        if (usagePeriodDefinition == null) {
            throw new UsagePeriodCalculatorException("No usage period definition");
        }
        final String[] times = usagePeriodDefinition.trim().split("-");
        if (times.length != 2) {
            throw new UsagePeriodCalculatorException(
                    "Usage period definition is not HH:mm-HH:mm: " + usagePeriodDefinition);
        }
        return new int[] {parseTime(times[0]), parseTime(times[1])};
    }

    private int parseTime(final String time) throws UsagePeriodCalculatorException {
        final String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            throw new UsagePeriodCalculatorException("Time is not HH:mm: " + time);
        }
        final int hours;
        final int minutes;
        try {
            hours = Integer.parseInt(parts[0]);
            minutes = Integer.parseInt(parts[1]);
        } catch (final NumberFormatException e) {
            throw new UsagePeriodCalculatorException("Time is not HH:mm: " + time);
        }
        if (hours < 0 || hours > 23 || minutes < 0 || minutes > 59) {
            throw new UsagePeriodCalculatorException("Time is out of range: " + time);
        }
        return hours * MINUTES_PER_HOUR + minutes;
    }
}
