/*
 * Turns the current time into three colours. On every call a seed array is built from the current
 * calendar, and the hour picks one seed. That seed plus steps of PALETTE_STEP then picks three
 * distinct palette entries. The second of the minute either rotates those colours across the bands
 * or, with dimming, darkens all of them on odd seconds. The calendar provider and seed factory are
 * shared through Factory; only the dimming flag differs between generators.
 */
package com.belsavik.justride.sdk.jobs.visval;

import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Works out the visual validation colours for now: three opaque ARGB colours of the palette,
 * picked by the hour's seed.
 */
public class VisualValidationColoursInternalGenerator {

    /**
     * Red, orange, yellow, green, cyan, blue, purple and pink.
     */
    static final int[] PALETTE = {
            0xFFE53935,
            0xFFFB8C00,
            0xFFFDD835,
            0xFF43A047,
            0xFF00ACC1,
            0xFF1E88E5,
            0xFF8E24AA,
            0xFFD81B60
    };

    /**
     * Sets both the list size and the modulus the bands rotate by.
     */
    static final int COLOURS_SHOWN = 3;

    // prime to the palette's size, so the colours of one hour are always different
    private static final int PALETTE_STEP = 3;

    @Nonnull
    private final CurrentCalendarProvider currentCalendarProvider;
    @Nonnull
    private final VisualValidationSeedArrayFactory seedArrayFactory;
    private final boolean dimmingEnabled;

    VisualValidationColoursInternalGenerator(
            @Nonnull final CurrentCalendarProvider currentCalendarProvider,
            @Nonnull final VisualValidationSeedArrayFactory seedArrayFactory,
            final boolean dimmingEnabled) {
        this.currentCalendarProvider = currentCalendarProvider;
        this.seedArrayFactory = seedArrayFactory;
        this.dimmingEnabled = dimmingEnabled;
    }

    /**
     * @return the three band colours for now, first band first.
     */
    @Nonnull
    List<Integer> getColours() {
        // The calendar is read once, so the hour and second come from the same instant.
        final Calendar now = currentCalendarProvider.provide();
        final int[] seeds = seedArrayFactory.create(now, PALETTE.length);
        // HOUR_OF_DAY runs from 0 to 23, so the array from seedArrayFactory must hold at least 24
        // entries.
        final int seed = seeds[now.get(Calendar.HOUR_OF_DAY)];
        final int second = now.get(Calendar.SECOND);

        final List<Integer> colours = new ArrayList<>(COLOURS_SHOWN);
        for (int band = 0; band < COLOURS_SHOWN; band++) {
            // the bands move on every second, or with dimming stay put and dim every odd second
            final int position = dimmingEnabled ? band : (band + second) % COLOURS_SHOWN;
            // For example, with seed 2 at second 1 and no dimming, band 0 gets position 1 and
            // index (2+3)%8=5 (blue), band 1 gets position 2 and index (2+6)%8=0 (red), and band 2
            // gets position 0 and index 2 (yellow). The index stays in range only for a
            // non-negative seed.
            final int colour = PALETTE[(seed + position * PALETTE_STEP) % PALETTE.length];
            // With dimming, all three bands are dimmed together on odd seconds and left full on
            // even ones.
            colours.add(dimmingEnabled && second % 2 == 1 ? dim(colour) : colour);
        }
        return colours;
    }

    // halves red, green and blue, keeps the alpha
    private static int dim(final int colour) {
        // For example, 0xFFE53935 gives 0xFF721C1A. The mask drops the bit each channel receives
        // from its neighbour and the sign bits that the arithmetic shift brings in, and the alpha
        // is taken from the original colour.
        return (colour & 0xFF000000) | ((colour >> 1) & 0x007F7F7F);
    }

    /**
     * Holds the shared dependencies; each generator made has its own dimming setting.
     */
    public static class Factory {

        @Nonnull
        private final CurrentCalendarProvider currentCalendarProvider;
        @Nonnull
        private final VisualValidationSeedArrayFactory seedArrayFactory;

        public Factory(
                @Nonnull final CurrentCalendarProvider currentCalendarProvider,
                @Nonnull final VisualValidationSeedArrayFactory seedArrayFactory) {
            this.currentCalendarProvider = currentCalendarProvider;
            this.seedArrayFactory = seedArrayFactory;
        }

        @Nonnull
        public VisualValidationColoursInternalGenerator create(final boolean dimmingEnabled) {
            // The collaborators are shared with every generator made here; only dimmingEnabled
            // differs.
            return new VisualValidationColoursInternalGenerator(
                    currentCalendarProvider, seedArrayFactory, dimmingEnabled);
        }
    }
}
