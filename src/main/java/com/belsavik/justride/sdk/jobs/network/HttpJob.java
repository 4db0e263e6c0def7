package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.jobs.Job;

/**
 * A job that makes one network request and gives its answer, or the error that stopped it.
 */
public interface HttpJob<R> extends Job<R> {
}
