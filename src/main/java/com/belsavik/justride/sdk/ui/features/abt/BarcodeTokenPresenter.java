/*
 * Fetches the account's barcode generator through a use case and serves that generator's current
 * payload. setUpAccountBarcodeGenerator runs the use case on the calling thread and replaces the
 * stored generator with the result's success value. getPayload can then read that generator from
 * any thread. Only the nested Factory makes presenters, and it passes each one the same use case
 * and job executor.
 */
package com.belsavik.justride.sdk.ui.features.abt;

import com.belsavik.justride.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.justride.sdk.jobs.AndroidJobExecutor;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.abt.GetAccountBarcodeGeneratorUseCase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds the account's barcode generator for {@link BarcodeTokenFragment} and gives the payload to
 * draw. The generator is set up again whenever the account's barcode token may have changed.
 */
public class BarcodeTokenPresenter {

    @Nonnull
    private final GetAccountBarcodeGeneratorUseCase getAccountBarcodeGeneratorUseCase;
    @Nonnull
    private final AndroidJobExecutor jobExecutor;
    /**
     * Set on a background thread and read on the main thread.
     */
    @Nullable
    private volatile AccountBarcodeGenerator accountBarcodeGenerator;

    /**
     * The constructor is private, so Factory.create is the only way to get a presenter. A new
     * presenter has no generator, so getPayload returns null until setup succeeds.
     */
    private BarcodeTokenPresenter(@Nonnull final GetAccountBarcodeGeneratorUseCase getAccountBarcodeGeneratorUseCase,
                                  @Nonnull final AndroidJobExecutor jobExecutor) {
        this.getAccountBarcodeGeneratorUseCase = getAccountBarcodeGeneratorUseCase;
        this.jobExecutor = jobExecutor;
    }

    @Nonnull
    public AndroidJobExecutor getJobExecutor() {
        // Returns the executor exactly as the factory passed it; the presenter itself never runs a
        // job on it.
        return jobExecutor;
    }

    /**
     * Gets the account's barcode generator on the calling thread; on failure, for example after
     * logout, the old generator is dropped.
     */
    @Nonnull
    public JobResult<Void> setUpAccountBarcodeGenerator() {
        final JobResult<AccountBarcodeGenerator> result =
                getAccountBarcodeGeneratorUseCase.getAccountBarcodeGenerator();
        accountBarcodeGenerator = result.getSuccess();
        // The returned success is always null, so callers learn only whether setup failed, while
        // the generator stays inside the presenter.
        return new JobResult<>(null, result.getFailure());
    }

    /**
     * @return the payload to draw now, or null while there is no generator.
     */
    @Nullable
    public String getPayload() {
        // Copied to a local once, so the null check and the call use the same generator even if
        // another thread replaces it in between.
        final AccountBarcodeGenerator generator = accountBarcodeGenerator;
        return generator == null ? null : generator.getPayload();
    }

    /**
     * Each presenter made has its own generator.
     */
    public static class Factory {

        @Nonnull
        private final GetAccountBarcodeGeneratorUseCase getAccountBarcodeGeneratorUseCase;
        @Nonnull
        private final AndroidJobExecutor jobExecutor;

        public Factory(@Nonnull final GetAccountBarcodeGeneratorUseCase getAccountBarcodeGeneratorUseCase,
                       @Nonnull final AndroidJobExecutor jobExecutor) {
            this.getAccountBarcodeGeneratorUseCase = getAccountBarcodeGeneratorUseCase;
            this.jobExecutor = jobExecutor;
        }

        @Nonnull
        public BarcodeTokenPresenter create() {
            return new BarcodeTokenPresenter(getAccountBarcodeGeneratorUseCase, jobExecutor);
        }
    }
}
