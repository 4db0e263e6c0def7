package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.abt.AssociateSmartCardUseCase;
import com.belsavik.justride.sdk.jobs.abt.EnrolBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.abt.GetAccountBarcodeGeneratorUseCase;
import com.belsavik.justride.sdk.jobs.abt.GetAllAccountTokensUseCase;
import com.belsavik.justride.sdk.jobs.abt.GetBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.abt.GetPrimaryTapAndRideTokenUseCase;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.models.abt.AccountToken;
import com.belsavik.justride.sdk.models.abt.BarcodeToken;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import java.util.List;

/**
 * Account Based Ticketing (ABT) use cases.
 */
public class AccountBasedTicketingUseCases {

    /**
     * Every use case is looked up from this locator at call time, not cached in fields.
     */
    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    /**
     * Package-private, so callers get an instance from the SDK object rather than building one.
     */
    AccountBasedTicketingUseCases(final ServiceLocator serviceLocator, final UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Enrol a barcode token for the currently logged in user.
     */
    public void enrolBarcodeToken(UseCaseCallback<BarcodeToken> callback) {
        // The lookup happens on the calling thread. Only the work itself is handed to the
        // executor.
        final EnrolBarcodeTokenUseCase ebtuc = serviceLocator.get(EnrolBarcodeTokenUseCase.class);
        // The method reference is not invoked here. The use case runs only when the executor calls
        // it, and the executor delivers the outcome to the callback.
        final UseCase uc = ebtuc::enrolBarcodeToken;
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Enrol a barcode token for the currently logged in user.
     */
    public UseCaseResult<BarcodeToken> enrolBarcodeToken() {
        // This synchronous variant runs the use case directly on the calling thread and blocks
        // until it returns. Every method without a callback here follows this pattern.
        final EnrolBarcodeTokenUseCase ebtuc = serviceLocator.get(EnrolBarcodeTokenUseCase.class);
        // The JobResult from the use case is wrapped as is. Success or failure is read from the
        // UseCaseResult.
        return new UseCaseResult<>(ebtuc.enrolBarcodeToken());
    }

    /**
     * Get the list of account tokens that belong to the currently logged in user.
     */
    public void getAllAccountTokens(UseCaseCallback<List<AccountToken>> callback) {
        final GetAllAccountTokensUseCase gaatuc = serviceLocator.get(GetAllAccountTokensUseCase.class);
        final UseCase uc = gaatuc::getAllAccountTokens;
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Get the list of account tokens that belong to the currently logged in user.
     */
    public UseCaseResult<List<AccountToken>> getAllAccountTokens() {
        final GetAllAccountTokensUseCase gaatuc = serviceLocator.get(GetAllAccountTokensUseCase.class);
        return new UseCaseResult<>(gaatuc.getAllAccountTokens());
    }

    /**
     * Sync the device's barcode token.
     */
    public void syncBarcodeToken(UseCaseCallback<Void> callback) {
        final UpdateBarcodeTokenUseCase ubtuc = serviceLocator.get(UpdateBarcodeTokenUseCase.class);
        // The public name says sync, but it maps onto updateBarcodeToken. Both variants call the
        // same use case method.
        final UseCase uc = ubtuc::updateBarcodeToken;
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Sync the device's barcode token.
     */
    public UseCaseResult<Void> syncBarcodeToken() {
        final UpdateBarcodeTokenUseCase ubtuc = serviceLocator.get(UpdateBarcodeTokenUseCase.class);
        return new UseCaseResult<>(ubtuc.updateBarcodeToken());
    }

    /**
     * Gets the ABT barcode generator.
     */
    public void getAccountBarcodeGenerator(final UseCaseCallback<AccountBarcodeGenerator> callback) {
        final GetAccountBarcodeGeneratorUseCase gabguc = serviceLocator.get(GetAccountBarcodeGeneratorUseCase.class);
        final UseCase uc = gabguc::getAccountBarcodeGenerator;
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Gets the ABT barcode generator.
     *
     * @return UseCaseResult object containing the ABT barcode generator.
     */
    public UseCaseResult<AccountBarcodeGenerator> getAccountBarcodeGenerator() {
        final GetAccountBarcodeGeneratorUseCase gabguc = serviceLocator.get(GetAccountBarcodeGeneratorUseCase.class);
        return new UseCaseResult<>(gabguc.getAccountBarcodeGenerator());
    }

    /**
     * Associate a smart card with the user's account.
     *
     * @param cardLicenseId the card ID string.
     * @param callback      returns a list of account tokens when executed.
     */
    public void associateSmartCard(String cardLicenseId, UseCaseCallback<List<AccountToken>> callback) {
        final AssociateSmartCardUseCase ascuc = serviceLocator.get(AssociateSmartCardUseCase.class);
        // A lambda is needed here because the use case takes an argument. cardLicenseId is
        // captured and passed unchanged when the executor runs it. No check for null or empty is
        // done at this level.
        final UseCase uc = () -> ascuc.associateSmartCard(cardLicenseId);
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Associate a smart card with the user's account.
     *
     * @param cardLicenseId the card ID string.
     * @return UseCaseResult object containing a list of account tokens.
     */
    public UseCaseResult<List<AccountToken>> associateSmartCard(String cardLicenseId) {
        final AssociateSmartCardUseCase ascuc = serviceLocator.get(AssociateSmartCardUseCase.class);
        return new UseCaseResult<>(ascuc.associateSmartCard(cardLicenseId));
    }

    /**
     * Get the ABT barcode token for the device.
     *
     * @param callback executed onSuccess with the ABT barcode token.
     */
    public void getBarcodeToken(UseCaseCallback<BarcodeToken> callback) {
        final GetBarcodeTokenUseCase gbtuc = serviceLocator.get(GetBarcodeTokenUseCase.class);
        // Unlike the neighbouring methods this local is not final, but it is never reassigned.
        UseCase uc = gbtuc::getBarcodeToken;
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Get the ABT barcode token for the device.
     *
     * @return UseCaseResult object containing the barcode token.
     */
    public UseCaseResult<BarcodeToken> getBarcodeToken() {
        final GetBarcodeTokenUseCase gbtuc = serviceLocator.get(GetBarcodeTokenUseCase.class);
        return new UseCaseResult<>(gbtuc.getBarcodeToken());
    }

    /**
     * Get the primary ABT tap-and-ride (T&R) token for the user.
     *
     * @param callback executed onSuccess with the tap-and-ride token.
     */
    public void getPrimaryTapAndRideToken(UseCaseCallback<AccountToken> callback) {
        final GetPrimaryTapAndRideTokenUseCase gptartuc = serviceLocator.get(GetPrimaryTapAndRideTokenUseCase.class);
        // The result type is a single AccountToken rather than a list. Choosing the primary token
        // is left to the use case.
        UseCase uc = gptartuc::getPrimaryTapAndRideToken;
        useCaseExecutor.execute(uc, callback);
    }

    /**
     * Get the primary ABT tap-and-ride (T&R) token for the user.
     *
     * @return UseCaseResult object containing the tap-and-ride token.
     */
    public UseCaseResult<AccountToken> getPrimaryTapAndRideToken() {
        final GetPrimaryTapAndRideTokenUseCase gptartuc = serviceLocator.get(GetPrimaryTapAndRideTokenUseCase.class);
        return new UseCaseResult<>(gptartuc.getPrimaryTapAndRideToken());
    }
}
