/*
 * Immutable event carrying a WalletStatus annotated non-null; EventBus passes it to subscribers of
 * this class on the main thread.
 */
package com.belsavik.justride.sdk.platform.events;

import com.belsavik.justride.sdk.models.wallet.WalletStatus;

import javax.annotation.Nonnull;

public class WalletSyncEvent implements Event {

    @Nonnull
    private final WalletStatus walletStatus;

    public WalletSyncEvent(@Nonnull final WalletStatus walletStatus) {
        this.walletStatus = walletStatus;
    }

    @Nonnull
    public WalletStatus getWalletStatus() {
        return walletStatus;
    }
}
