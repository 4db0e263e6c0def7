/*
 * Completes a stored-value top-up payment through four entry points. The new-card and saved-card
 * paths each prepare top-up variables, check the amount against the top-up info's minimum and
 * maximum, and build a Payment. Both then call completeTopUp, which builds the request, opens the
 * payment in the order progress store, performs the top-up and maps server errors. The secure
 * variants read the card number and/or security code from encrypted memory storage by app id,
 * delegate to the plain paths, and clear those stored values only on success. Every failure is
 * returned as a JobResult carrying a PurchaseError rather than thrown.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.Address;
import com.belsavik.justride.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCard;
import com.belsavik.justride.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequest;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CompleteTopUpDeprecatedUseCase {
    private final PrepareForTopUpJob prepareForTopUpJob;
    private final PerformTopUpJob performTopUpJob;
    /**
     * Tracks payment progress per app id; completeTopUp calls initiatePayment before the network
     * call, then closes it with either failPayment or succeedPayment.
     */
    private final OrderProgressStore orderProgressStore;
    /**
     * Holds the card number and security code captured apart from the payment data; only the
     * secure entry points read and remove them.
     */
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    private final PlatformUUIDGenerator platformUUIDGenerator;
    private final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase;
    private final PlatformJobExecutor platformJobExecutor;
    private final ValidateTopUpAmountJob validateTopUpAmountJob;

    public CompleteTopUpDeprecatedUseCase(
            @Nonnull final PrepareForTopUpJob prepareForTopUpJob,
            @Nonnull final PerformTopUpJob performTopUpJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase,
            @Nonnull final PlatformJobExecutor platformJobExecutor,

            @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob
    ) {
        this.prepareForTopUpJob = prepareForTopUpJob;
        this.performTopUpJob = performTopUpJob;
        this.orderProgressStore = orderProgressStore;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.updateBarcodeTokenUseCase = updateBarcodeTokenUseCase;
        this.platformJobExecutor = platformJobExecutor;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
    }

    @Nonnull
    public JobResult<TopUpResponse> completeTopUpWithNewCard(
            @Nonnull final NewCardPaymentData newCardPaymentData,
            final long amount,
            @Nonnull final String appId,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        final JobResult<TopUpVariables> result =
                prepareForTopUpJob.prepareTopUp(newCardPaymentData, appId);
        // A preparation failure is passed through unchanged, before any amount check or
        // payment-state change.
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }

        final TopUpVariables topUpVariables = result.getSuccess();

        final TopUpInfoInternal topUpInfo = topUpVariables.getTopUpInfoInternal();
        // Any non-null Error from the validator ends the flow here, so an out-of-range amount
        // never reaches the order progress store or the network.
        final Error amountError = validateTopUpAmountJob.validateAmount(
                amount,
                topUpInfo.getMinimumTopUp().getAmount(),
                topUpInfo.getMaximumTopUp().getAmount());
        if (amountError != null) {
            return new JobResult<>(null, amountError);
        }

        // Payment takes an int amount, so the validated long is narrowed here, while the Money
        // below keeps the long value.
        final int intAmount = (int) amount;
        // The top-up amount is expressed in the currency of the account's current balance, not a
        // currency chosen by the caller.
        final String currencyCode = topUpInfo.getCurrentBalance().getCurrencyCode();
        final Money topUpAmount = new Money(amount, currencyCode);

        // Only the postal code goes into the Address; the request's email is read later from the
        // prepared TopUpVariables instead.
        final NewCard newCard = new NewCard(
                newCardPaymentData.getCardholderName(),
                newCardPaymentData.getFullPAN(),
                newCardPaymentData.getCardExpiryDate(),
                newCardPaymentData.getSecurityCode(),
                new Address(newCardPaymentData.getPostalCode()),
                newCardPaymentData.getShouldSave());
        // No purchase options means no 3DS versions, as in CompleteTopUpUseCase.
        final Auth3DSOptions auth3DsOptions = purchaseOptions == null
                ? null
                : new Auth3DSOptions(purchaseOptions.getSupported3DSVersions());
        return completeTopUp(
                topUpAmount,
                appId,
                topUpVariables,
                new Payment(intAmount, newCard, auth3DsOptions));
    }

    @Nonnull
    public JobResult<TopUpResponse> completeTopUpWithSavedCard(
            @Nonnull final String token,
            @Nullable String securityCode,
            final long amount,
            @Nonnull final String appId,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        // This payment data exists only to feed preparation; the security code may be null here,
        // and the same value goes into the SavedCard below.
        final SavedCardPaymentData savedCardPaymentData = new SavedCardPaymentData.Builder()
                .setSecurityCode(securityCode)
                .setToken(token)
                .build();

        final JobResult<TopUpVariables> result =
                prepareForTopUpJob.prepareTopUp(savedCardPaymentData, appId);
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }

        final TopUpVariables topUpVariables = result.getSuccess();

        final TopUpInfoInternal topUpInfo = topUpVariables.getTopUpInfoInternal();
        final Error amountError = validateTopUpAmountJob.validateAmount(
                amount,
                topUpInfo.getMinimumTopUp().getAmount(),
                topUpInfo.getMaximumTopUp().getAmount());
        if (amountError != null) {
            return new JobResult<>(null, amountError);
        }

        final String currencyCode = topUpInfo.getCurrentBalance().getCurrencyCode();
        final Money topUpAmount = new Money(amount, currencyCode);
        final SavedCard savedCard = new SavedCard(token, securityCode);
        // No purchase options means no 3DS versions, as in CompleteTopUpUseCase.
        final Auth3DSOptions auth3DsOptions = purchaseOptions == null
                ? null
                : new Auth3DSOptions(purchaseOptions.getSupported3DSVersions());
        final int intAmount = (int) amount;
        return completeTopUp(
                topUpAmount,
                appId,
                topUpVariables,
                new Payment(intAmount, savedCard, auth3DsOptions));
    }

    /**
     * Both stored values are read up front, but the card number is checked first, so its failure
     * is reported even when the security code read also failed.
     */
    @Nonnull
    public JobResult<TopUpResponse> completeTopUpWithSecureNewCard(
            @Nonnull final SecureNewCardPaymentData paymentData,
            final long amount,
            @Nonnull final String appId,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        final Result<String> panResult = encryptedMemoryStorage.getPaymentCardNumber(appId);
        final Result<String> securityCodeResult = encryptedMemoryStorage.getSecurityCode(appId);

        if (panResult.hasFailed()) {
            // A storage failure maps to a "failed getting" code with the storage error as cause,
            // while a read that succeeds with an empty value maps to a "not found" code with no
            // cause.
            return notifyUnexpectedError(PurchaseError.CODE_FAILED_GETTING_PAN, panResult.getFailure());

        } else if (StringUtils.isEmpty(panResult.getSuccess())) {
            return notifyError(PurchaseError.CODE_PAN_NOT_FOUND);
        }
        if (securityCodeResult.hasFailed()) {
            return notifyUnexpectedError(PurchaseError.CODE_FAILED_GETTING_SECURITY_CODE, securityCodeResult.getFailure());
        } else if (StringUtils.isEmpty(securityCodeResult.getSuccess())) {
            return notifyError(PurchaseError.CODE_SECURITY_CODE_NOT_FOUND);
        }

        // Rebuilds ordinary NewCardPaymentData using the stored card number and security code,
        // then runs the normal new-card path, including its own preparation and amount check.
        final JobResult<TopUpResponse> completeTopUpWithNewCardResult = completeTopUpWithNewCard(
                new NewCardPaymentData.Builder()
                    .setCardExpiryDate(paymentData.getCardExpiryDate())
                    .setCardholderName(paymentData.getCardholderName())
                    .setPostalCode(paymentData.getPostalCode())
                    .setEmailAddress(paymentData.getEmailAddress())
                    .setShouldSave(paymentData.shouldSave())
                    .setFullPAN(panResult.getSuccess())
                    .setSecurityCode(securityCodeResult.getSuccess())
                .build(),
                amount,
                appId,
                purchaseOptions);

        // The stored values are removed only when the top-up succeeds; after any failure they stay
        // in storage and a later call can read them again.
        if (!completeTopUpWithNewCardResult.hasFailed()) {
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }

        return completeTopUpWithNewCardResult;
    }

    @Nonnull
    public JobResult<TopUpResponse> completeTopUpWithSecureSavedCard(
            @Nonnull final SecureSavedCardPaymentData paymentData,
            final long amount,
            @Nonnull final String appId,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        // Only the security code comes from storage here, because the saved-card token is carried
        // in the payment data itself.
        final Result<String> securityCodeResult = encryptedMemoryStorage.getSecurityCode(appId);
        if (securityCodeResult.hasFailed()) {
            return notifyUnexpectedError(PurchaseError.CODE_FAILED_GETTING_SECURITY_CODE, securityCodeResult.getFailure());
        } else if (StringUtils.isEmpty(securityCodeResult.getSuccess())) {
            return notifyError(PurchaseError.CODE_SECURITY_CODE_NOT_FOUND);
        }

        final JobResult<TopUpResponse> completeTopUpWithSavedCardResult = completeTopUpWithSavedCard(
                paymentData.getToken(),
                securityCodeResult.getSuccess(),
                amount,
                appId,
                purchaseOptions);

        // Only the security code is removed, since this path never read a card number from
        // storage.
        if (!completeTopUpWithSavedCardResult.hasFailed()) {
            encryptedMemoryStorage.removeSecurityCode();
        }

        return completeTopUpWithSavedCardResult;
    }

    @Nonnull
    private JobResult<TopUpResponse> completeTopUp(
            @Nonnull final Money topUpAmount,
            @Nonnull final String appId,
            @Nonnull final TopUpVariables topUpVariables,
            @Nonnull final Payment payment
    ) {
        final String emailAddress = topUpVariables.getEmailAddress();

        // Each call sends one payment with the type "TOPUP" and a freshly generated UUID. The
        // ledger position comes from the prepared top-up info, and the user identity is built from
        // the prepared app id and account id rather than from the appId argument.
        final TopUpStoredValueRequest request = new TopUpStoredValueRequest(
                topUpAmount,
                Collections.singletonList(payment),
                "TOPUP",
                platformUUIDGenerator.generateUUID(),
                topUpVariables.getTopUpInfoInternal().getLedgerPosition(),
                topUpVariables.getAccountId(),
                new UserIdentity(
                        topUpVariables.getAppId(),
                        topUpVariables.getAccountId()));

        // If the payment cannot be opened, the flow returns before any network call, and
        // failPayment is not called because nothing was started.
        final JobResult initiatePaymentResult = orderProgressStore.initiatePayment(appId);
        if (initiatePaymentResult.hasFailed()) {
            return new JobResult<>(null, initiatePaymentResult.getFailure());
        }

        final JobResult<TopUpStoredValueResponse> topUpStoredValueAccountResult =
                performTopUpJob.topUpStoredValueAccount(
                        emailAddress,
                        request);
        // A transport failure marks the payment failed first, then wraps the original error as the
        // cause of an underlying-network-error PurchaseError.
        if (topUpStoredValueAccountResult.hasFailed()) {
            orderProgressStore.failPayment(appId);
            return notifyHttpError(topUpStoredValueAccountResult.getFailure());
        }

        final TopUpStoredValueResponse topUpStoredValueResponse = topUpStoredValueAccountResult.getSuccess();
        final String responseError = topUpStoredValueResponse.getError();
        // A response that arrives but carries a non-empty error string still counts as a failure.
        // "CVV_FAIL" maps to CODE_SECURITY_CODE_INCORRECT, and any other string becomes the
        // message of a network error.
        if (!StringUtils.isEmpty(responseError)) {
            orderProgressStore.failPayment(appId);
            if (responseError.equals("CVV_FAIL")) {
                return notifyError(PurchaseError.CODE_SECURITY_CODE_INCORRECT);
            } else {
                return notifyUnderlyingNetworkError(responseError);
            }
        }

        final Money balance;
        // A balance is reported only when both the amount and the currency code are present; if
        // either is missing, the TopUpResponse gets a null balance.
        if (topUpStoredValueResponse.getBalance() != null && topUpStoredValueResponse.getCurrencyCode() != null) {
            balance = new Money(topUpStoredValueResponse.getBalance().intValue(), topUpStoredValueResponse.getCurrencyCode());
        } else {
            balance = null;
        }

        final TopUpResponse topUpResponse = new TopUpResponse(
                topUpStoredValueResponse.getOutcome(),
                topUpStoredValueResponse.getPurchaseId(),
                getMerchantReference(topUpStoredValueResponse),
                balance);

        // The payment is marked succeeded only after the response has been mapped without error,
        // so an error branch above never reaches this call.
        orderProgressStore.succeedPayment(appId);

        // The barcode token refresh is handed to the job executor and not awaited, so its outcome
        // cannot change the response returned below.
        platformJobExecutor.execute(updateBarcodeTokenUseCase::updateBarcodeToken);

        return new JobResult<>(topUpResponse, null);
    }

    @Nullable
    private String getMerchantReference(@Nonnull final TopUpStoredValueResponse response) {
        // Only the first payment reference's merchant reference is used; an empty list gives a
        // null merchant reference.
        final List<PaymentReference> paymentReferences = response.getPaymentReferences();
        if (paymentReferences.isEmpty()) {
            return null;
        } else {
            return paymentReferences.get(0).getMerchantReference();
        }
    }

    @Nonnull
    private JobResult<TopUpResponse> notifyHttpError(@Nonnull final Error cause) {
        final Error purchaseError = new PurchaseError(
                PurchaseError.CODE_UNDERLYING_NETWORK_ERROR,
                "Underlying network error.",
                cause);
        return new JobResult<>(null, purchaseError);
    }

    @Nonnull
    private JobResult<TopUpResponse> notifyError(@Nonnull final Integer errorCode) {
        final Error error = new PurchaseError(
                errorCode,
                "See the 'Handling Errors from the SDK' page (https://wiki.vendor.example/sdk/errors) for information about this error."
        );
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<TopUpResponse> notifyUnexpectedError(
            @Nonnull final Integer errorCode,
            @Nonnull final Error cause
    ) {
        final Error error = new PurchaseError(
                errorCode,
                "See the 'Handling Errors from the SDK' page (https://wiki.vendor.example/sdk/errors) for information about this error.",
                cause);
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<TopUpResponse> notifyUnderlyingNetworkError(@Nonnull final String errorMessage) {
        final Error error = new PurchaseError(
                Error.CODE_UNDERLYING_NETWORK_ERROR,
                errorMessage
        );
        return new JobResult<>(null, error);
    }
}
