/*
 * Bridges use cases to the PlatformJobExecutor. A caller passes either a use case or its class,
 * and a class is resolved through the ServiceLocator first. The job's result is then split between
 * the callback's onError and onResponse, and CallBackOn.MAIN_THREAD is requested for that
 * delivery.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.platform.jobs.CallBackOn;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Runs use cases on the platform job executor and hands each outcome to its callback on the main
 * thread.
 */
public class UseCaseExecutor {

    /**
     * Supplies both the use cases that are looked up by class and the PlatformJobExecutor itself.
     */
    @Nonnull
    private final ServiceLocator serviceLocator;

    public UseCaseExecutor(@Nonnull final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Looks the use case up by its class, then runs it.
     */
    public <T> void execute(
            @Nonnull final Class<? extends UseCase<T>> useCaseClass,
            @Nonnull final UseCaseCallback<T> callback
    ) {
        // The class is resolved now, on the caller's thread, so the instance that runs is whatever
        // the locator holds at the moment of the call.
        execute(serviceLocator.get(useCaseClass), callback);
    }

    /**
     * Runs the use case in the background.
     */
    public <T> void execute(@Nonnull final UseCase<T> useCase, @Nonnull final UseCaseCallback<T> callback) {
        // The platform executor is fetched on every call rather than kept in a field.
        serviceLocator.get(PlatformJobExecutor.class).execute(
                useCase,
                CallBackOn.MAIN_THREAD,
                (JobResult<T> jobResult) -> {
                    // Exactly one of the two callback methods is called for each run, chosen by
                    // hasFailed.
                    if (jobResult.hasFailed()) {
                        callback.onError(jobResult.getFailure());
                    } else {
                        callback.onResponse(jobResult.getSuccess());
                    }
                });
    }
}
