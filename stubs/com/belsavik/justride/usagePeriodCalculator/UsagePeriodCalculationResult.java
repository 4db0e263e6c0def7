// A small working replacement for the maker's separate usage period calculator library, written
// from its callers in the SDK.
package com.belsavik.justride.usagePeriodCalculator;

/**
 * One usage period worked out by {@link UsagePeriodCalculator}: when it starts and ends, as epoch
 * milliseconds, and how much of it is left at the time the calculation was made.
 */
public class UsagePeriodCalculationResult {

    private final long startTimestamp;
    private final long endTimestamp;
    private final long remainingMillis;

    public UsagePeriodCalculationResult(
            final long startTimestamp,
            final long endTimestamp,
            final long remainingMillis
    ) {
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.remainingMillis = remainingMillis;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * The end of the period, exclusive.
     */
    public long getEndTimestamp() {
        return endTimestamp;
    }

    /**
     * The whole length of the period before it starts, the time up to its end while it runs, and
     * 0 once it has ended.
     */
    public long getRemainingMillis() {
        return remainingMillis;
    }
}
