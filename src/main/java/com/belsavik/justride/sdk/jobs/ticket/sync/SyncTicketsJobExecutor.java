/*
 * Exposes SyncTicketsJob as a UseCase returning WalletStatus. It hands the job's syncTickets
 * method to SingleJobExecutor, along with the platform job executor and listener factory.
 */
package com.belsavik.justride.sdk.jobs.ticket.sync;

import com.belsavik.justride.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.justride.sdk.jobs.SingleJobExecutor;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.models.wallet.WalletStatus;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;

import javax.annotation.Nonnull;

public class SyncTicketsJobExecutor extends SingleJobExecutor<WalletStatus> implements
        UseCase<WalletStatus> {

    public SyncTicketsJobExecutor(
            @Nonnull PlatformJobExecutor platformJobExecutor,
            @Nonnull OnSingleJobExecutedListener.Factory listenerFactory,
            @Nonnull SyncTicketsJob syncTicketsJob
    ) {
        super(
                platformJobExecutor,
                listenerFactory,
                syncTicketsJob::syncTickets
        );
    }
}
