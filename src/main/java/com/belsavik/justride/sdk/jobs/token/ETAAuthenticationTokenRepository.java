/*
 * Keeps the last ETA authentication token in memory and decides on each getToken call whether it
 * can be reused or a new one must be fetched through GetTokenJob. A token is reused only if its
 * payload, parsed by JWTTokenParser, has an expiry at least the minimum margin away, an appId
 * equal to the current wallet id, and an account id consistent with the current login status.
 * getToken is synchronized, so on one instance concurrent callers run the check and any fetch one
 * at a time. Every failure is wrapped in an ETAHttpError with the failed-getting-token code.
 */
package com.belsavik.justride.sdk.jobs.token;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.network.ETAHttpError;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides whether or not the token we have stored is still valid, otherwise asks {@link GetTokenJob} for a new one
 * <p>
 * This token is the authentication token used for all ETA traffic.
 */
public class ETAAuthenticationTokenRepository {

    /**
     * This is 30 * 1000 = 30000. The margin only makes sense if the exp claim and
     * currentTimeProvider use the same unit, because hasTokenEnoughTimeUntilExpired subtracts one
     * from the other directly.
     */
    private static final long MINIMUM_TIME_LEFT = 30 * 1000;

    @Nonnull
    private final GetTokenJob getTokenJob;
    @Nonnull
    private final JWTTokenParser jwtTokenParser;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetWalletIdUseCase getWalletIdUseCase;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    /**
     * Null until the first successful fetch. It is replaced only when a fetch succeeds and is read
     * or written only inside the synchronized getToken.
     */
    @Nullable
    private String currentToken;

    ETAAuthenticationTokenRepository(
        @Nonnull final GetTokenJob getTokenJob,
        @Nonnull final JWTTokenParser jwtTokenParser,
        @Nonnull final CurrentTimeProvider currentTimeProvider,
        @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
        @Nonnull final GetWalletIdUseCase getWalletIdUseCase,
        @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.getTokenJob = getTokenJob;
        this.jwtTokenParser = jwtTokenParser;
        this.currentTimeProvider = currentTimeProvider;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getWalletIdUseCase = getWalletIdUseCase;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    public synchronized JobResult<String> getToken() {
        // Stays false when no token is cached, which forces a fetch below.
        boolean withinParameters = false;
        if (currentToken != null) {
            // Login status and wallet id are fetched before the token is parsed. If either fails,
            // the call returns an error instead of falling back to a fresh fetch.
            final JobResult<LoginStatus> getLoginStatusJobResult = getLoginStatusUseCase.execute();
            if (getLoginStatusJobResult.hasFailed()) {
                return notifyError(getLoginStatusJobResult.getFailure());
            }

            final JobResult<String> getWalletIdJobResult = getWalletIdUseCase.execute();
            if (getWalletIdJobResult.hasFailed()) {
                return notifyError(getWalletIdJobResult.getFailure());
            }

            final JobResult<JSONObject> getTokenJobResult = jwtTokenParser.getJSONObject(currentToken);
            if (getTokenJobResult.hasFailed()) {
                return notifyError(getTokenJobResult.getFailure());
            }

            final JSONObject tokenJSONObject = getTokenJobResult.getSuccess();
            final long expiry;
            final String appId;
            final String tokenAccountId;
            try {
                expiry = tokenJSONObject.getLong("exp");
                appId = tokenJSONObject.getString("appId");
                // accountId is optional, and a missing one becomes null. Missing exp or appId
                // instead throws JSONException, which ends the call with an error.
                tokenAccountId = tokenJSONObject.has("accountId") ? tokenJSONObject.getString("accountId") : null;
            } catch (final JSONException e) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }

            // The expiry margin and the wallet match are checked first; the account check below
            // runs only if both pass.
            if (hasTokenEnoughTimeUntilExpired(expiry) && appId != null && appId.equals(getWalletIdJobResult.getSuccess())) {
                final LoginStatus loginStatus = getLoginStatusJobResult.getSuccess();
                // If the token has an account id or the user is logged in, the ids must match. For
                // example, a token without accountId while logged in fails isTokenAccountIdValid
                // and is refetched. Only when the token has no account id and the user is logged
                // out is the token reused without an account check.
                if (tokenAccountId != null || loginStatus.isLoggedIn()) {
                    if (isTokenAccountIdValid(tokenAccountId, loginStatus)) {
                        withinParameters = true;
                    }
                } else {
                    withinParameters = true;
                }
            }
        }

        if (!withinParameters) {
            // On a failed fetch currentToken keeps its previous value, so a later call checks that
            // older token again.
            final JobResult<String> getNewTokenJobResult = getTokenJob.getETAToken();
            if (getNewTokenJobResult.hasFailed()) {
                return notifyError(getNewTokenJobResult.getFailure());
            }

            currentToken = getNewTokenJobResult.getSuccess();
        }
        // Returns either the cached token that passed every check or the one just fetched.
        return new JobResult<>(currentToken, null);
    }

    private boolean hasTokenEnoughTimeUntilExpired(final long expiry) {
        // Example: expiry 100000 and current time 80000 leave 20000, which is below 30000, so this
        // returns false. A difference of exactly 30000 passes. An already expired token gives a
        // negative difference and also fails.
        if ((expiry - currentTimeProvider.provide()) < MINIMUM_TIME_LEFT) {
            // fetch new token as this one expires too soon
            return false;
        }
        return true;
    }

    private boolean isTokenAccountIdValid(
        final String tokenAccountId,
        final LoginStatus loginStatus) {

        // If the login status has no user account, the check fails even when the token carries an
        // account id.
        final UserAccount userAccount = loginStatus.getUserAccount();
        if (tokenAccountId != null
            && userAccount != null
            && tokenAccountId.equals(userAccount.getAccountId())) {
            return true;
        }
        return false;
    }

    private JobResult<String> notifyError(final Error cause) {
        // Every error from getToken gets this single code, with the underlying error kept as its
        // cause.
        final Error error = new ETAHttpError(
            ETAHttpError.CODE_FAILED_GETTING_TOKEN,
            cause);
        return new JobResult<>(null, error);
    }
}
