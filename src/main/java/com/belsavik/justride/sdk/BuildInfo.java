/*
 * Holds constant name and version strings; the private constructor blocks instantiation.
 */
package com.belsavik.justride.sdk;

public final class BuildInfo {

    public static final String NAME = "SharedCode";
    public static final String VERSION = "8.0.2";

    private BuildInfo() {
    }
}
