/*
 * Base class for the service locator's modules. The locator calls addDependencies on each module,
 * which forwards the partly built locator and the binding map to the subclass's
 * populateDependencies. Subclasses create their objects there and register them with one of the
 * three addToMap overloads, which differ only in the Binding they build.
 */
package com.belsavik.justride.sdk.service_locator.module;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Creates a group of objects and registers each one under a {@link Binding}. A module may look up
 * what earlier modules of the same locator registered.
 */
public abstract class Module {

    /**
     * Adds this module's objects to the bindings.
     *
     * @param serviceLocator the locator being built, holding what earlier modules registered.
     * @param bindings       the bindings to add to.
     */
    protected abstract void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> bindings);

    /**
     * Called by the service locator while it is built.
     */
    public final void addDependencies(
            @Nonnull final ServiceLocator serviceLocator,
            @Nonnull final Map<Binding, Object> bindings
    ) {
        populateDependencies(serviceLocator, bindings);
    }

    /**
     * Registers the object under its own class.
     */
    protected void addToMap(@Nonnull final Map<Binding, Object> bindings, @Nonnull final Object object) {
        // The key is the runtime class, so the object is not found by an interface or superclass
        // it has. The put replaces any object already in the map under that binding.
        bindings.put(new Binding(object.getClass()), object);
    }

    /**
     * Registers the object under the given class, usually an interface it implements.
     */
    protected <T> void addToMap(
            @Nonnull final Map<Binding, Object> bindings,
            @Nonnull final T object,
            @Nonnull final Class<? super T> type
    ) {
        // The type parameter Class<? super T> makes sure the object is an instance of the class it
        // is registered under, even though the Binding itself is raw.
        bindings.put(new Binding(type), object);
    }

    /**
     * Registers the object under the given class and name.
     */
    protected <T> void addToMap(
            @Nonnull final Map<Binding, Object> bindings,
            @Nonnull final T object,
            @Nonnull final Class<? super T> type,
            @Nonnull final String name
    ) {
        bindings.put(new Binding(type, name), object);
    }
}
