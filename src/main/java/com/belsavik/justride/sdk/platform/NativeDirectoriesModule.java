package com.belsavik.justride.sdk.platform;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;

import java.util.Map;

/**
 * This service module is used for providing native directories values.
 * This should be overwritten and binded the PATH_TO_JUSTRIDE_DIRECTORY
 * to provide the native path to the native folder.
 */
public abstract class NativeDirectoriesModule extends com.belsavik.justride.sdk.service_locator.module.Module {

    /**
     * Name under which the directory path is bound, paired with String.class in the dependency
     * map.
     */
    public static final String PATH_TO_JUSTRIDE_DIRECTORY = "pathToJustrideDirectory";

    /**
     * Final, so subclasses cannot change what is bound. They only supply the path, which is added
     * as a String under PATH_TO_JUSTRIDE_DIRECTORY.
     */
    @Override
    protected final void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencies) {

        addToMap(
                dependencies,
                getPathToJustrideDirectory(),
                String.class,
                PATH_TO_JUSTRIDE_DIRECTORY);
    }

    /**
     * Called on every populateDependencies run. The returned path is bound unchanged.
     */
    protected abstract String getPathToJustrideDirectory();
}
