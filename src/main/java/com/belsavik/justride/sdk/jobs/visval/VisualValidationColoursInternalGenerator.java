package com.belsavik.justride.sdk.jobs.visval;

import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Works out the visual validation colours for the current moment, read from the calendar
 * provider on every call:
 * <ol>
 * <li>The hour's seed, from the day's seed array ({@link VisualValidationSeedArrayFactory}),
 * picks three different colours of the palette: the entries at seed, seed + 3 and seed + 6,
 * counted round the palette's 8 colours. They change at every hour.</li>
 * <li>With dimming off, the three colours move along by one band every second: at second s, band
 * i shows colour (i + s) mod 3 of the hour.</li>
 * <li>With dimming on, for users who asked for reduced motion, the bands keep their place (band i
 * shows colour i) and instead every odd second all three are dimmed to half brightness.</li>
 * </ol>
 * Colours are packed ARGB ints, always opaque.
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

    static final int COLOURS_SHOWN = 3;

    /**
     * Prime to the palette's size, so the colours of one hour are always different.
     */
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
        final Calendar now = currentCalendarProvider.provide();
        final int[] seeds = seedArrayFactory.create(now, PALETTE.length);
        final int seed = seeds[now.get(Calendar.HOUR_OF_DAY)];
        final int second = now.get(Calendar.SECOND);

        final List<Integer> colours = new ArrayList<>(COLOURS_SHOWN);
        for (int band = 0; band < COLOURS_SHOWN; band++) {
            final int position = dimmingEnabled ? band : (band + second) % COLOURS_SHOWN;
            final int colour = PALETTE[(seed + position * PALETTE_STEP) % PALETTE.length];
            colours.add(dimmingEnabled && second % 2 == 1 ? dim(colour) : colour);
        }
        return colours;
    }

    /**
     * Halves the red, green and blue parts and keeps the alpha.
     */
    private static int dim(final int colour) {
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
            return new VisualValidationColoursInternalGenerator(
                    currentCalendarProvider, seedArrayFactory, dimmingEnabled);
        }
    }
}
