package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.create.CreateEntitlementUseCase;
import com.belsavik.justride.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetAccountHistoryUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetAvailableProductRestrictionsUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetEntitlementUseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.account.login.AccountLoginUseCase;
import com.belsavik.justride.sdk.jobs.account.login.ExternalAccountLoginUseCase;
import com.belsavik.justride.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.justride.sdk.jobs.account.update.AccountPasswordChangeUseCase;
import com.belsavik.justride.sdk.jobs.account.update.AccountPasswordResetUseCase;
import com.belsavik.justride.sdk.jobs.account.update.UpdateEntitlementUseCase;
import com.belsavik.justride.sdk.models.account.EntitlementSummary;
import com.belsavik.justride.sdk.models.account.LoginResponse;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.ProductRestriction;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import java.util.Date;
import java.util.List;

/**
 * Account related use cases.
 */
public class AccountUseCases {

    /**
     * Shared with the other use case groups built by the SDK instance. This class only reads from
     * it.
     */
    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    AccountUseCases(final ServiceLocator serviceLocator, final UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Logs in to an account.
     *
     * @param username        the user's username.
     * @param password        the user's password.
     * @param saveCredentials whether the credentials may be saved.
     * @param callback        the registered callback.
     */
    public void accountLogin(
            final String username,
            final String password,
            final boolean saveCredentials,
            UseCaseCallback<LoginResponse> callback
    ) {
        // Use cases that need arguments are built through a Factory. Each call gets a new instance
        // with the credentials bound at creation, so the executor can run it without extra
        // parameters.
        AccountLoginUseCase aluc =
                serviceLocator.get(AccountLoginUseCase.Factory.class).create(username, password, saveCredentials);
        // The executor is given the use case object itself, not a lambda, because its inputs are
        // already bound by the factory.
        useCaseExecutor.execute(aluc, callback);
    }

    /**
     * Logs in to an account.
     *
     * @param username        the user's username.
     * @param password        the user's password.
     * @param saveCredentials whether the credentials may be saved.
     * @return the LoginResponse.
     */
    public UseCaseResult<LoginResponse> accountLogin(
            final String username,
            final String password,
            final boolean saveCredentials
    ) {
        AccountLoginUseCase aluc =
                serviceLocator.get(AccountLoginUseCase.Factory.class).create(username, password, saveCredentials);
        // Runs on the calling thread and blocks until login finishes.
        return new UseCaseResult<>(aluc.execute());
    }

    /**
     * Logs out of the account.
     */
    public void accountLogout(UseCaseCallback<Void> callback) {
        // Only the class is passed, so the executor does the lookup. The synchronous variant below
        // looks the instance up itself.
        useCaseExecutor.execute(AccountLogoutUseCase.class, callback);
    }

    /**
     * Logs out of the account.
     */
    public UseCaseResult<Void> accountLogout() {
        // The same use case type as the callback variant, but resolved here and executed on the
        // calling thread.
        AccountLogoutUseCase aluc = serviceLocator.get(AccountLogoutUseCase.class);
        return new UseCaseResult<>(aluc.execute());
    }

    /**
     * Gets the current LoginStatus of the user account.
     */
    public void getLoginStatus(UseCaseCallback<LoginStatus> callback) {
        // Passed by class like logout. The use case needs no arguments.
        useCaseExecutor.execute(GetLoginStatusUseCase.class, callback);
    }

    /**
     * Gets the current LoginStatus of the user account.
     */
    public UseCaseResult<LoginStatus> getLoginStatus() {
        GetLoginStatusUseCase glsuc = serviceLocator.get(GetLoginStatusUseCase.class);
        return new UseCaseResult<>(glsuc.execute());
    }

    /**
     * Creates a new Account with the given credentials.
     */
    public void createAccount(String username, String password, UseCaseCallback<UserAccount> callback) {
        // A fresh use case is created per call with this username and password. Nothing here
        // validates either value.
        CreateUserAccountUseCase cuauc = serviceLocator.get(CreateUserAccountUseCase.Factory.class)
                .create(username, password);
        useCaseExecutor.execute(cuauc, callback);
    }

    /**
     * Creates a new Account with the given credentials.
     */
    public UseCaseResult<UserAccount> createAccount(String username, String password) {
        CreateUserAccountUseCase cuauc = serviceLocator.get(CreateUserAccountUseCase.Factory.class)
                .create(username, password);
        return new UseCaseResult<>(cuauc.execute());
    }

    /**
     * Resets the account password for the given email address.
     *
     * @param email - The email of the user to reset the password for.
     */
    public void resetAccountPassword(String email, UseCaseCallback<Void> callback) {
        // The factory is fetched first and create(email) is only called when the executor is
        // invoked. The synchronous variant chains both calls instead.
        AccountPasswordResetUseCase.Factory factory = serviceLocator.get(AccountPasswordResetUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(email), callback);
    }

    /**
     * Resets the account password for the given email address.
     *
     * @param email - The email of the user to reset the password for.
     */
    public UseCaseResult<Void> resetAccountPassword(String email) {
        AccountPasswordResetUseCase apruc = serviceLocator.get(AccountPasswordResetUseCase.Factory.class)
                .create(email);
        return new UseCaseResult<>(apruc.execute());
    }

    /**
     * Changes the account password for the logged in user.
     *
     * @param oldPassword the user's current password.
     * @param newPassword the user's desired new password.
     */
    public void changeAccountPassword(String oldPassword, String newPassword, UseCaseCallback<Void> callback) {
        // This use case takes its arguments at execute time rather than through a factory. That is
        // why the callback variant wraps it in a lambda.
        AccountPasswordChangeUseCase apcuc = serviceLocator.get(AccountPasswordChangeUseCase.class);
        // oldPassword and newPassword are captured by the lambda and used only when the executor
        // runs it.
        UseCase uc = () -> apcuc.execute(oldPassword, newPassword);
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Changes the account password for the logged in user.
     *
     * @param oldPassword the user's current password.
     * @param newPassword the user's desired new password.
     */
    public UseCaseResult<Void> changeAccountPassword(String oldPassword, String newPassword) {
        AccountPasswordChangeUseCase apcuc = serviceLocator.get(AccountPasswordChangeUseCase.class);
        return new UseCaseResult<>(apcuc.execute(oldPassword, newPassword));
    }

    /**
     * Retrieves a List of {@link EntitlementSummary} objects for this account.
     */
    public void getAccountEntitlements(UseCaseCallback<List<EntitlementSummary>> callback) {
        // GetEntitlementUseCase is executed directly as a use case, with no method reference,
        // unlike the update and cancel paths below.
        final GetEntitlementUseCase geuc = serviceLocator.get(GetEntitlementUseCase.class);
        useCaseExecutor.execute(geuc, callback);
    }

    /**
     * Retrieves a List of {@link EntitlementSummary} objects for this account.
     */
    public UseCaseResult<List<EntitlementSummary>> getAccountEntitlements() {
        final GetEntitlementUseCase geuc = serviceLocator.get(GetEntitlementUseCase.class);
        return new UseCaseResult<>(geuc.execute());
    }

    /**
     * Retrieves a List of available {@link ProductRestriction}s.
     */
    public void getAvailableProductRestrictions(UseCaseCallback<List<ProductRestriction>> callback) {
        // Takes no arguments, so the located instance is handed to the executor as is.
        GetAvailableProductRestrictionsUseCase gapruc = serviceLocator.get(GetAvailableProductRestrictionsUseCase.class);
        useCaseExecutor.execute(gapruc, callback);
    }

    /**
     * Retrieves a List of available {@link ProductRestriction}s.
     */
    public UseCaseResult<List<ProductRestriction>> getAvailableProductRestrictions() {
        GetAvailableProductRestrictionsUseCase gapruc = serviceLocator.get(GetAvailableProductRestrictionsUseCase.class);
        return new UseCaseResult<>(gapruc.execute());
    }

    /**
     * Creates an entitlement for this account using the given {@link ProductRestriction} and proof
     * ID.
     *
     * @param restriction     - A product restriction that the entitlement will be associated with.
     * @param proofIdentifier - A proof identifier to associate the entitlement with.
     */
    public void createEntitlement(
            ProductRestriction restriction,
            String proofIdentifier,
            UseCaseCallback<EntitlementSummary> callback
    ) {
        // The restriction and proof identifier are bound into a new use case for this call only.
        CreateEntitlementUseCase ceuc = serviceLocator.get(CreateEntitlementUseCase.Factory.class)
                .create(restriction, proofIdentifier);
        useCaseExecutor.execute(ceuc, callback);
    }

    /**
     * Creates an entitlement for this account using the given {@link ProductRestriction} and proof
     * ID.
     *
     * @param restriction     - A product restriction that the entitlement will be associated with.
     * @param proofIdentifier - A proof identifier to associate the entitlement with.
     */
    public UseCaseResult<EntitlementSummary> createEntitlement(
            ProductRestriction restriction,
            String proofIdentifier
    ) {
        CreateEntitlementUseCase ceuc = serviceLocator.get(CreateEntitlementUseCase.Factory.class)
                .create(restriction, proofIdentifier);
        return new UseCaseResult<>(ceuc.execute());
    }

    /**
     * Updates an Entitlement with a new proof ID.
     *
     * @param entitlement The {@link EntitlementSummary} object provided by the system.
     * @param proofId     The new proof ID.
     */
    public void updateEntitlement(
            EntitlementSummary entitlement,
            String proofId,
            UseCaseCallback<EntitlementSummary> callback
    ) {
        // Update and cancel share UpdateEntitlementUseCase. Only the method invoked inside the
        // lambda differs.
        UpdateEntitlementUseCase ueuc = serviceLocator.get(UpdateEntitlementUseCase.class);
        // entitlement and proofId are captured and passed to updateProofId when the executor runs.
        UseCase uc = () -> ueuc.updateProofId(entitlement, proofId);
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Updates an Entitlement with a new proof ID.
     *
     * @param entitlement The {@link EntitlementSummary} object provided by the system.
     * @param proofId     The new proof ID.
     */
    public UseCaseResult<EntitlementSummary> updateEntitlement(
            EntitlementSummary entitlement,
            String proofId
    ) {
        UpdateEntitlementUseCase ueuc = serviceLocator.get(UpdateEntitlementUseCase.class);
        return new UseCaseResult<>(ueuc.updateProofId(entitlement, proofId));
    }

    /**
     * Requests the cancellation of the given {@link EntitlementSummary} entitlement.
     *
     * @param entitlement An {@link EntitlementSummary} object provided by the system.
     */
    public void cancelEntitlement(
            EntitlementSummary entitlement,
            UseCaseCallback<EntitlementSummary> callback
    ) {
        UpdateEntitlementUseCase ueuc = serviceLocator.get(UpdateEntitlementUseCase.class);
        // Cancelling goes through the same use case as updating. It returns the resulting
        // EntitlementSummary through the callback.
        UseCase uc = () -> ueuc.cancelEntitlement(entitlement);
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Requests the cancellation of the given {@link EntitlementSummary} entitlement.
     *
     * @param entitlement An {@link EntitlementSummary} object provided by the system.
     */
    public UseCaseResult<EntitlementSummary> cancelEntitlement(EntitlementSummary entitlement) {
        UpdateEntitlementUseCase ueuc = serviceLocator.get(UpdateEntitlementUseCase.class);
        return new UseCaseResult<>(ueuc.cancelEntitlement(entitlement));
    }

    /**
     * Logs in to an account using an externally provided authentication token.
     *
     * @param authenticationToken - the external authentication token.
     * @param saveCredentials     - whether the credentials may be saved.
     * @param callback            - executed once the login process completes.
     */
    public void loginWithExternalToken(
            String authenticationToken,
            boolean saveCredentials,
            UseCaseCallback<LoginResponse> callback
    ) {
        // Mirrors accountLogin, but the external token takes the place of the username and
        // password when the use case is created.
        ExternalAccountLoginUseCase ealuc = serviceLocator.get(ExternalAccountLoginUseCase.Factory.class)
                .create(authenticationToken, saveCredentials);
        useCaseExecutor.execute(ealuc, callback);
    }

    /**
     * Logs in to an account using an externally provided authentication token.
     *
     * @param authenticationToken - the external authentication token.
     * @param saveCredentials     - whether the credentials may be saved.
     */
    public UseCaseResult<LoginResponse> loginWithExternalToken(
            final String authenticationToken,
            final boolean saveCredentials
    ) {
        ExternalAccountLoginUseCase ealuc = serviceLocator.get(ExternalAccountLoginUseCase.Factory.class)
                .create(authenticationToken, saveCredentials);
        return new UseCaseResult<>(ealuc.execute());
    }

    /**
     * Get the history for the logged in user, returned as a {@link String}.
     *
     * @param limit              - maximum number of results to return.
     * @param includeProductType - the product types to include.
     * @param fromDate           - start of the period.
     * @param toDate             - end of the period.
     * @param callback           - executed with the history.
     */
    public void getAccountHistory(
            final int limit,
            final String includeProductType,
            final Date fromDate,
            final Date toDate,
            UseCaseCallback<String> callback
    ) {
        // Arguments cannot be bound through a factory here, so they are captured by the lambda
        // instead.
        GetAccountHistoryUseCase gahuc = serviceLocator.get(GetAccountHistoryUseCase.class);
        // limit, includeProductType and both dates reach the use case unchanged. No range or order
        // check between fromDate and toDate is made here.
        UseCase uc = () -> gahuc.getAccountHistory(limit, includeProductType, fromDate, toDate);
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Get the history for the logged in user, returned as a {@link String}.
     *
     * @param limit              - maximum number of results to return.
     * @param includeProductType - the product types to include.
     * @param fromDate           - start of the period.
     * @param toDate             - end of the period.
     */
    public UseCaseResult<String> getAccountHistory(
            final int limit,
            final String includeProductType,
            final Date fromDate,
            final Date toDate
    ) {
        GetAccountHistoryUseCase gahuc = serviceLocator.get(GetAccountHistoryUseCase.class);
        // The history arrives as a String inside the JobResult and is not parsed here.
        JobResult<String> result = gahuc.getAccountHistory(limit, includeProductType, fromDate, toDate);
        return new UseCaseResult<>(result);
    }
}
