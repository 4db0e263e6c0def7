/*
 * Adds a map extension that stores an object under a binding of its runtime class, replacing any
 * earlier object of that exact class.
 */
package com.belsavik.justride.sdk.jobs.purchase.finalise

import com.belsavik.justride.sdk.service_locator.module.Binding

/**
 * Registers the object under its own class, as Module.addToMap does for the Java modules.
 */
internal fun MutableMap<Binding<Any>, Any>.addToMap(dependency: Any) {
    put(Binding(dependency.javaClass), dependency)
}
