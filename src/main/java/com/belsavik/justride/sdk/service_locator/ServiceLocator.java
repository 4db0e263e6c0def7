/*
 * Stores objects in one map keyed by Binding, filled once by running each module in list order
 * during construction and read afterwards through typed lookups. Each module receives the locator
 * and the shared map, so it can call get for anything earlier modules added, while asking for
 * something a later module adds fails. toModule copies the current map so another locator can
 * start from it.
 */
package com.belsavik.justride.sdk.service_locator;

import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Holds every object that its modules create, each under its {@link Binding}. The modules are run
 * in order, so a module can look up what the modules before it registered.
 */
public class ServiceLocator {

    /**
     * A LinkedHashMap keeps the order in which objects were added, and the copy in toModule keeps
     * it too.
     */
    private final Map<Binding, Object> bindings = new LinkedHashMap<>();

    public ServiceLocator(@Nonnull final List<Module> modules) {
        for (final Module module : modules) {
            module.addDependencies(this, bindings);
        }
    }

    /**
     * @return the object registered under the class.
     * @throws IllegalStateException when nothing is registered under it.
     */
    @Nonnull
    public <T> T get(@Nonnull final Class<T> type) {
        return get(new Binding(type), type);
    }

    /**
     * @return the object registered under the class and name.
     * @throws IllegalStateException when nothing is registered under them.
     */
    @Nonnull
    public <T> T get(@Nonnull final Class<T> type, @Nonnull final String name) {
        return get(new Binding(type, name), type);
    }

    @Nonnull
    private <T> T get(@Nonnull final Binding binding, @Nonnull final Class<T> type) {
        final Object object = bindings.get(binding);
        if (object == null) {
            throw new IllegalStateException("Nothing is registered for " + binding);
        }
        // cast throws ClassCastException when the stored object is not of the requested class.
        return type.cast(object);
    }

    /**
     * @return a module that registers everything this locator holds, to build another locator on.
     */
    @Nonnull
    public Module toModule() {
        // The copy is taken now, so objects added to this locator later do not reach locators
        // built from the module.
        final Map<Binding, Object> held = Collections.unmodifiableMap(new LinkedHashMap<>(bindings));
        return new Module() {
            @Override
            protected void populateDependencies(
                    final ServiceLocator serviceLocator,
                    final Map<Binding, Object> bindings
            ) {
                // putAll replaces any object the receiving map already holds under the same
                // binding.
                bindings.putAll(held);
            }
        };
    }
}
