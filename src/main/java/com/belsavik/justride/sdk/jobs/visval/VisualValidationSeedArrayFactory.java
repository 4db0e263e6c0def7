/*
 * Produces twenty-four hourly seeds for a date from one Random seeded only by that date's year and
 * day of year, so the whole array can be repeated, and each seed differs from the one for the hour
 * before.
 */
package com.belsavik.justride.sdk.jobs.visval;

import java.util.Calendar;
import java.util.Random;

import javax.annotation.Nonnull;

/**
 * Makes the seeds of a calendar day, one an hour. They depend on the date alone, so every device
 * shows the same colours at the same hour.
 */
public class VisualValidationSeedArrayFactory {

    static final int HOURS_PER_DAY = 24;

    /**
     * @param bound the number of seed values; each seed is from 0 to bound - 1.
     * @return 24 seeds, indexed by hour of day.
     */
    @Nonnull
    public int[] create(@Nonnull final Calendar day, final int bound) {
        // Day of year never exceeds 366, so multiplying the year by 1000 keeps every (year, day)
        // pair distinct; both fields are read in the calendar's own time zone.
        final long daySeed = day.get(Calendar.YEAR) * 1000L + day.get(Calendar.DAY_OF_YEAR);
        // java.util.Random's sequence is fixed by its specification, so the same on every device
        final Random random = new Random(daySeed);
        final int[] seeds = new int[HOURS_PER_DAY];
        for (int hour = 0; hour < HOURS_PER_DAY; hour++) {
            // nextInt gives a value from 0 to bound - 1 and throws IllegalArgumentException when
            // bound is not positive.
            int seed = random.nextInt(bound);
            // the colours change at every hour
            while (hour > 0 && seed == seeds[hour - 1]) {
                seed = random.nextInt(bound);
            }
            seeds[hour] = seed;
        }
        return seeds;
    }
}
