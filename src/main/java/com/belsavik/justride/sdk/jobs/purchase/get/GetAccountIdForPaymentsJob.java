/*
 * Chooses the ID for payment lookups: it reads the login status and returns the account ID when
 * one is present, or else asks the wallet ID use case.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

/**
 * Gives the ID the payment server keeps a user's payment options under: the logged-in account's ID,
 * or else the device's wallet ID.
 */
public class GetAccountIdForPaymentsJob implements Job<String> {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;

    public GetAccountIdForPaymentsJob(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final GetWalletIdUseCase getWalletIdUseCase) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getWalletIdUseCase = getWalletIdUseCase;
    }

    @Nonnull
    @Override
    public JobResult<String> execute() {
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // A login status failure is returned as is, without falling back to the wallet ID.
            return new JobResult<>(null, loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // All three checks must hold; a logged-in user with no account or a null account ID still
        // gets the wallet ID.
        if (loginStatus.isLoggedIn() && loginStatus.getUserAccount() != null
                && loginStatus.getUserAccount().getAccountId() != null) {
            return new JobResult<>(loginStatus.getUserAccount().getAccountId(), null);
        }
        // The wallet ID result, success or failure, is passed back unchanged.
        return getWalletIdUseCase.execute();
    }
}
