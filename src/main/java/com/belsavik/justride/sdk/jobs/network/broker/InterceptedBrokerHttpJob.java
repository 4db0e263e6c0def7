/*
 * Wraps another HttpJob so the device is authenticated before each request. Every execute first
 * runs AuthenticateDeviceJob, and if that fails it returns its failure without calling the inner
 * job; otherwise it returns the inner job's result unchanged.
 */
package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.authentication.authenticate.AuthenticateDeviceJob;
import com.belsavik.justride.sdk.jobs.network.HttpJob;

import javax.annotation.Nonnull;

public class InterceptedBrokerHttpJob<R> implements HttpJob<R> {

    private final HttpJob<R> innerHttpJob;
    private final AuthenticateDeviceJob authenticateDeviceJob;

    InterceptedBrokerHttpJob(
            HttpJob<R> innerHttpJob,
            AuthenticateDeviceJob authenticateDeviceJob
    ) {
        this.innerHttpJob = innerHttpJob;
        this.authenticateDeviceJob = authenticateDeviceJob;
    }

    @Nonnull
    @Override
    public JobResult<R> execute() {
        // This runs on every execute, not once per instance.
        JobResult<Void> authenticateDeviceJobResult = authenticateDeviceJob.execute();
        if (authenticateDeviceJobResult.hasFailed()) {
            return new JobResult<>(null, authenticateDeviceJobResult.getFailure());
        }

        return innerHttpJob.execute();
    }
}
