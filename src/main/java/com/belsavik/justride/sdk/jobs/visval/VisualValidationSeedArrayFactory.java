package com.belsavik.justride.sdk.jobs.visval;

import java.util.Calendar;
import java.util.Random;

import javax.annotation.Nonnull;

/**
 * Makes the seed array of a calendar day: one seed for each hour of the day, which picks that
 * hour's visual validation colours. The seeds depend on the date alone, so every device shows the
 * same colours at the same hour of the same day, and an inspector can know them in advance.
 */
public class VisualValidationSeedArrayFactory {

    static final int HOURS_PER_DAY = 24;

    /**
     * The seeds come from a {@link Random} seeded with year * 1000 + day of year, taken in the
     * calendar's own time zone; java.util.Random's sequence is fixed by its specification, so the
     * array is the same on every device. Each seed differs from the one before it, so the colours
     * change at every hour.
     *
     * @param day   any moment of the day; only its year and day of year are read.
     * @param bound the number of seed values, at least 2: each seed is from 0 to bound - 1.
     * @return a new array of 24 seeds, indexed by hour of day (0 to 23).
     */
    @Nonnull
    public int[] create(@Nonnull final Calendar day, final int bound) {
        final long daySeed = day.get(Calendar.YEAR) * 1000L + day.get(Calendar.DAY_OF_YEAR);
        final Random random = new Random(daySeed);
        final int[] seeds = new int[HOURS_PER_DAY];
        for (int hour = 0; hour < HOURS_PER_DAY; hour++) {
            int seed = random.nextInt(bound);
            while (hour > 0 && seed == seeds[hour - 1]) {
                seed = random.nextInt(bound);
            }
            seeds[hour] = seed;
        }
        return seeds;
    }
}
