// A small working replacement for the maker's separate usage period calculator library, written
// from its callers in the SDK.
package com.belsavik.justride.usagePeriodCalculator;

/**
 * Thrown when a usage period definition cannot be read.
 */
public class UsagePeriodCalculatorException extends Exception {

    public UsagePeriodCalculatorException(final String message) {
        super(message);
    }
}
