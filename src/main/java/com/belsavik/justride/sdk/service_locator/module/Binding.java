package com.belsavik.justride.sdk.service_locator.module;

import javax.annotation.Nonnull;

/**
 * The key under which a module registers an object: the class it is looked up by.
 */
public final class Binding {

    @Nonnull
    private final Class<?> type;

    public Binding(@Nonnull final Class<?> type) {
        this.type = type;
    }

    @Nonnull
    public Class<?> getType() {
        return type;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof Binding && ((Binding) other).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
