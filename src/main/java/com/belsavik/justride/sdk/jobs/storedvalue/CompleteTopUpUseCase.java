/*
 * Runs a complete stored-value top-up. Secure card data is first turned into ordinary payment
 * data, using details stored under the top-up request ID. The top-up is then prepared, the amount
 * is checked against the prepared info's minimum and maximum, and a payment model is built.
 * performTopUp marks the order in progress, sends a TOPUP request with a fresh UUID, and marks the
 * order failed or succeeded from the answer. Every failure comes back inside the JobResult rather
 * than as an exception, and errors outside the purchase domain are wrapped as purchase errors.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.justride.sdk.internal.models.purchase.Payment;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentMethod;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueRequest;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpStoredValueResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataException;
import com.belsavik.justride.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.justride.sdk.models.common.Money;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Completes a stored-value top-up with any supported payment data, checking its amount against the
 * cached limits.
 */
public class CompleteTopUpUseCase {

    /**
     * Used only with the security-code error; every other failure here carries its own message.
     */
    private static final String ERROR_MESSAGE =
            "See the 'Handling Errors from the SDK' page (https://wiki.vendor.example/sdk/errors) "
                    + "for information about this error.";

    @Nonnull
    private final PrepareForTopUpJob prepareForTopUpJob;
    @Nonnull
    private final PerformTopUpJob performTopUpJob;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase;
    @Nonnull
    private final PlatformJobExecutor platformJobExecutor;
    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    CompleteTopUpUseCase(
            @Nonnull final PrepareForTopUpJob prepareForTopUpJob,
            @Nonnull final PerformTopUpJob performTopUpJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final UpdateBarcodeTokenUseCase updateBarcodeTokenUseCase,
            @Nonnull final PlatformJobExecutor platformJobExecutor,
            @Nonnull final ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull final PaymentDataFactory paymentDataFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.prepareForTopUpJob = prepareForTopUpJob;
        this.performTopUpJob = performTopUpJob;
        this.orderProgressStore = orderProgressStore;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.updateBarcodeTokenUseCase = updateBarcodeTokenUseCase;
        this.platformJobExecutor = platformJobExecutor;
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * @param topUpRequestId the ID of the top-up info the amount was chosen from; secure card
     *                       details are read from storage under this ID.
     */
    @Nonnull
    public JobResult<TopUpResponse> completeTopUp(
            @Nonnull PaymentData paymentData,
            final long amount,
            @Nonnull final String topUpRequestId,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        // Decided from the data the caller gave, before it is replaced by the completed data.
        final boolean isSecurePayment = isPaymentDataSecure(paymentData);
        // Only the two secure card types are converted; any other payment data goes on exactly as
        // given.
        if (isSecurePayment) {
            try {
                paymentData = paymentDataFactory.convertSecurePaymentDataToPaymentData(
                        paymentData, topUpRequestId);
            } catch (final PaymentDataException e) {
                // Conversion failures go through notifyError, so an error outside the purchase
                // domain becomes an unexpected error that keeps it as its cause.
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }
        }

        // The top-up variables carry the top-up info, account ID, app ID and email address used by
        // every later step. A failed prepare is passed on unchanged, without the wrapping
        // notifyError applies.
        final JobResult<TopUpVariables> prepareResult =
                prepareForTopUpJob.prepareTopUp(paymentData, topUpRequestId);
        if (prepareResult.hasFailed()) {
            return new JobResult<>(null, prepareResult.getFailure());
        }
        final TopUpVariables topUpVariables = prepareResult.getSuccess();
        final TopUpInfoInternal topUpInfo = topUpVariables.getTopUpInfoInternal();

        // A null result means the amount lies within the limits of the prepared top-up info. Any
        // error is returned as it is, before any card data is turned into a payment model.
        final Error amountError = validateTopUpAmountJob.validateAmount(
                amount,
                topUpInfo.getMinimumTopUp().getAmount(),
                topUpInfo.getMaximumTopUp().getAmount());
        if (amountError != null) {
            return new JobResult<>(null, amountError);
        }

        final PaymentMethod paymentMethod;
        try {
            // This runs after the amount check, so an out-of-range amount is reported ahead of a
            // problem with the card data.
            paymentMethod = paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData);
        } catch (final PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        // The amount has passed the int check above. The top-up is made in the currency of the
        // current balance.
        final Money topUpAmount =
                new Money(amount, topUpInfo.getCurrentBalance().getCurrencyCode());
        // Without purchase options no 3DS options are attached. Otherwise the caller's supported
        // 3DS versions travel with the payment.
        final Auth3DSOptions auth3DSOptions = purchaseOptions == null
                ? null
                : new Auth3DSOptions(purchaseOptions.getSupported3DSVersions());
        final Payment payment = new Payment((int) amount, paymentMethod, auth3DSOptions);

        final JobResult<TopUpResponse> topUpResult =
                performTopUp(topUpAmount, topUpRequestId, topUpVariables, payment);

        // The stored card details are cleared only after a successful top-up, so a failed one
        // can be tried again with them.
        if (isSecurePayment && !topUpResult.hasFailed()) {
            // Both the card number and the security code are removed. A non-secure payment leaves
            // this storage untouched.
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }
        return topUpResult;
    }

    @Nonnull
    private JobResult<TopUpResponse> performTopUp(
            @Nonnull final Money topUpAmount,
            @Nonnull final String topUpRequestId,
            @Nonnull final TopUpVariables topUpVariables,
            @Nonnull final Payment payment
    ) {
        // Every call asks the generator for a new UUID, so a retried top-up carries a different
        // one. The account ID fills both the account field and the user identity, alongside the
        // app ID.
        final TopUpStoredValueRequest request = new TopUpStoredValueRequest(
                topUpAmount,
                Collections.singletonList(payment),
                "TOPUP",
                platformUUIDGenerator.generateUUID(),
                topUpVariables.getTopUpInfoInternal().getLedgerPosition(),
                topUpVariables.getAccountId(),
                new UserIdentity(topUpVariables.getAppId(), topUpVariables.getAccountId()));

        // The order must be marked in progress before anything is sent. If that fails, no request
        // is made and the failure is passed on unchanged.
        final JobResult<Void> initiatePaymentResult =
                orderProgressStore.initiatePayment(topUpRequestId);
        if (initiatePaymentResult.hasFailed()) {
            return new JobResult<>(null, initiatePaymentResult.getFailure());
        }

        // As in the card-specific top-ups, the email address goes with the request as the
        // JR-Email header.
        final JobResult<TopUpStoredValueResponse> topUpResult =
                performTopUpJob.topUpStoredValueAccount(topUpVariables.getEmailAddress(), request);
        if (topUpResult.hasFailed()) {
            // From here on, every path ends in either failPayment or succeedPayment for the same
            // request ID.
            orderProgressStore.failPayment(topUpRequestId);
            return notifyHttpError(topUpResult.getFailure());
        }

        final TopUpStoredValueResponse response = topUpResult.getSuccess();
        // A successful HTTP answer can still carry an error string, and a non-empty one fails the
        // payment.
        final String responseError = response.getError();
        if (!StringUtils.isEmpty(responseError)) {
            orderProgressStore.failPayment(topUpRequestId);
            // CVV_FAIL is the only server error mapped to a specific code. Any other string
            // becomes an underlying network error, with that string as its message.
            if (responseError.equals("CVV_FAIL")) {
                return notifyError(new PurchaseError(
                        PurchaseError.CODE_SECURITY_CODE_INCORRECT, ERROR_MESSAGE));
            }
            return notifyError(new PurchaseError(Error.CODE_UNDERLYING_NETWORK_ERROR, responseError));
        }

        final Money balance;
        // A balance is reported only when the response has both an amount and a currency code. If
        // either is missing, the response carries a null balance.
        if (response.getBalance() != null && response.getCurrencyCode() != null) {
            balance = new Money(response.getBalance().intValue(), response.getCurrencyCode());
        } else {
            balance = null;
        }

        final TopUpResponse topUpResponse = new TopUpResponse(
                response.getOutcome(),
                response.getPurchaseId(),
                getMerchantReference(response),
                balance);

        // The order is marked succeeded only once the response has been built, and before the
        // token update is started.
        orderProgressStore.succeedPayment(topUpRequestId);

        // Not awaited: the top-up result does not depend on the token update.
        platformJobExecutor.execute(updateBarcodeTokenUseCase::updateBarcodeToken);

        return new JobResult<>(topUpResponse, null);
    }

    @Nullable
    private String getMerchantReference(@Nonnull final TopUpStoredValueResponse response) {
        // The merchant reference comes from the first payment reference only; an empty list gives
        // null.
        final List<PaymentReference> paymentReferences = response.getPaymentReferences();
        if (paymentReferences.isEmpty()) {
            return null;
        }
        return paymentReferences.get(0).getMerchantReference();
    }

    private boolean isPaymentDataSecure(@Nonnull final PaymentData paymentData) {
        return paymentData instanceof SecureNewCardPaymentData
                || paymentData instanceof SecureSavedCardPaymentData;
    }

    /**
     * A failure of the top-up call keeps its cause under an underlying network error, unless it is
     * already a purchase error.
     */
    @Nonnull
    private JobResult<TopUpResponse> notifyHttpError(@Nonnull final Error error) {
        if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new PurchaseError(
                PurchaseError.CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error.", error));
    }

    /**
     * Errors outside the purchase domain are wrapped as an unexpected error with the original as
     * its cause.
     */
    @Nonnull
    private JobResult<TopUpResponse> notifyError(@Nonnull final Error error) {
        if (error.getDomain().equals(PurchaseError.DOMAIN_PURCHASE)) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new PurchaseError(
                PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error));
    }
}
