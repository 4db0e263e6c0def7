package com.belsavik.justride.sdk.jobs;

/**
 * A job that the public API exposes to apps.
 */
public interface UseCase<T> extends Job<T> {
}
