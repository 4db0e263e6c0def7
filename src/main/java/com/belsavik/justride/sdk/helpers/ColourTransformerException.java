/*
 * A checked exception, so every caller of ColourTransformer.transformToInt must handle a bad
 * colour string.
 */
package com.belsavik.justride.sdk.helpers;

/**
 * Thrown when a colour string cannot be turned into a packed colour.
 */
public class ColourTransformerException extends Exception {

    public ColourTransformerException(final String message) {
        super(message);
    }
}
