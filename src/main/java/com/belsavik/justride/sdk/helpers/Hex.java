/*
 * A holder class that cannot be instantiated; it hands out a new Encoder or Decoder on every call
 * to getEncoder or getDecoder.
 */
package com.belsavik.justride.sdk.helpers;

import javax.annotation.Nonnull;

/**
 * The hexadecimal codec whose encoder and decoder the helper module registers; no job calls them,
 * so they hold no members.
 */
public final class Hex {

    private Hex() {
    }

    @Nonnull
    public static Encoder getEncoder() {
        return new Encoder();
    }

    @Nonnull
    public static Decoder getDecoder() {
        return new Decoder();
    }

    /**
     * The hexadecimal encoder.
     */
    public static class Encoder {
    }

    /**
     * The hexadecimal decoder.
     */
    public static class Decoder {
    }
}
