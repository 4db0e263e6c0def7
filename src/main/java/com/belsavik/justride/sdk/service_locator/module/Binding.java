/*
 * Key type for a module's registry map. Two bindings are equal when their classes are equal and
 * their names are both null or equal strings, so an unnamed and a named binding of one class are
 * different keys.
 */
package com.belsavik.justride.sdk.service_locator.module;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The key under which a module registers an object: the class it is looked up by, and a name
 * where several objects of one class are registered.
 */
public final class Binding<T> {

    @Nonnull
    private final Class<T> type;
    @Nullable
    private final String name;

    public Binding(@Nonnull final Class<T> type) {
        this(type, null);
    }

    public Binding(@Nonnull final Class<T> type, @Nullable final String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public boolean equals(final Object other) {
        // The instanceof test also rejects null, so equals(null) is false.
        return other instanceof Binding
                && ((Binding<?>) other).type.equals(type)
                && Objects.equals(((Binding<?>) other).name, name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal bindings always hash alike.
        return Objects.hash(type, name);
    }

    @Override
    public String toString() {
        return name == null ? type.getName() : type.getName() + " named " + name;
    }
}
