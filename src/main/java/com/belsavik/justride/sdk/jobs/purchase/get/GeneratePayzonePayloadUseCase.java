/*
 * Gives a payment barcode payload by fetching the current authentication token and returning it,
 * or a purchase error when the token cannot be had.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.token.ETAAuthenticationTokenRepository;

import javax.annotation.Nonnull;

/**
 * Gives the payload of the barcode a user shows to pay at a Payzone outlet: the user's JWT, the
 * token that names the device's wallet and, when logged in, the account to the account server.
 */
public class GeneratePayzonePayloadUseCase {

    @Nonnull
    private final ETAAuthenticationTokenRepository etaAuthenticationTokenRepository;

    public GeneratePayzonePayloadUseCase(
            @Nonnull final ETAAuthenticationTokenRepository etaAuthenticationTokenRepository) {
        this.etaAuthenticationTokenRepository = etaAuthenticationTokenRepository;
    }

    /**
     * A token that cannot be had is an unexpected purchase error that keeps the cause.
     */
    @Nonnull
    public JobResult<String> generatePayzonePayload() {
        // The token is fetched on every call; nothing is cached here.
        final JobResult<String> tokenResult = etaAuthenticationTokenRepository.getToken();
        if (tokenResult.hasFailed()) {
            // Every failure is wrapped, whatever its domain, with the repository's error kept as
            // the cause.
            return new JobResult<>(null, new PurchaseError(
                    PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", tokenResult.getFailure()));
        }
        // The payload is the token string exactly as the repository gave it.
        return new JobResult<>(tokenResult.getSuccess(), null);
    }
}
