/*
 * Turns a finalised order and one or two payment data objects into a PurchaseRequestV1 and sends
 * it. For a single payment, secure data is first converted through PaymentDataFactory; the order
 * and login status are then fetched, a request for the full amount due is built, and the purchase
 * is executed. For a split payment, secure data is rejected, the order must offer split options,
 * and the two amounts are checked before two payments are added. executePayment records initiated,
 * failed or succeeded progress for the order around the MakePurchaseJob call. Errors are
 * normalised so that callers receive purchase-domain errors.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV1;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CompletePurchaseUseCase {

    @Nonnull
    private final MakePurchaseJob makePurchaseJob;

    /**
     * Records payment progress per finalised order id: initiated before the purchase call, then
     * failed or succeeded after it.
     */
    @Nonnull
    private final OrderProgressStore orderProgressStore;

    /**
     * Supplies a fresh request reference each time a request builder is generated.
     */
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;

    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;

    @Nonnull
    private final PaymentDataFactory paymentDataFactory;

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    /**
     * Used here only to clear the stored card number and security code after a successful secure
     * single payment.
     */
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    public CompletePurchaseUseCase(
            @Nonnull final MakePurchaseJob makePurchaseJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final PrepareForPaymentJob prepareForPaymentJob,
            @Nonnull final PaymentDataFactory paymentDataFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
            @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage) {
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
    }

    @Nonnull
    public JobResult<Void> completePurchase(
            @Nonnull final String finalisedOrderId,
            @Nonnull PaymentData paymentData,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        // Kept in a local because paymentData is reassigned below; the flag must reflect what the
        // caller passed when deciding at the end whether to clear storage.
        final boolean isSecurePayment = isPaymentDataSecure(paymentData);

        if (isSecurePayment) {
            try {
                // Replaces the caller's secure data with converted payment data for this order; a
                // conversion failure is mapped by the converter and then wrapped by notifyError if
                // it is not a purchase error.
                paymentData = paymentDataFactory.convertSecurePaymentDataToPaymentData(
                        paymentData, finalisedOrderId);
            } catch (PaymentDataException e) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }
        }

        // Get the finalised order and login status.
        final JobResult<PaymentVariables> prepareForPaymentJobResult = prepareForPaymentJob
                .prepareForPayment(
                        finalisedOrderId,
                        paymentData,
                        purchaseOptions);

        // A preparation failure ends the call before any request is built or progress is recorded.
        if (prepareForPaymentJobResult.hasFailed()) {
            return notifyError(prepareForPaymentJobResult.getFailure());
        }
        final PaymentVariables paymentVariables = prepareForPaymentJobResult.getSuccess();
        final FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();

        // The email comes from the converted payment data when the input was secure.
        final PurchaseRequestV1Builder requestV1Builder = generateRequestV1Builder(
                paymentVariables,
                paymentData.getEmailAddress(),
                purchaseOptions);

        final PurchaseRequestV1 request;
        try {
            // A single payment is charged the order's full payment due, the same amount the
            // builder sets as the request total.
            request = requestV1Builder
                    .addPayment(
                            finalisedOrder.getPaymentDue(),
                            paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData))
                    .build();
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        final JobResult<Void> executePaymentResult = executePayment(finalisedOrder, request);

        // Storage is cleared only for secure input and only after success; every earlier return
        // skips this step, so the stored values remain for a retry.
        if (isSecurePayment && !executePaymentResult.hasFailed()) {
            // Clear storage on success.
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }

        return executePaymentResult;
    }

    /**
     * Split payment between two payment data objects; paymentAmount1 and paymentAmount2 must sum
     * to the order's payment due and each must meet the order's minimum split amount.
     */
    @Nonnull
    public JobResult<Void> completePurchase(
            @Nonnull final String finalisedOrderId,
            @Nonnull final PaymentData paymentData1,
            final long paymentAmount1,
            @Nonnull final PaymentData paymentData2,
            final long paymentAmount2,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        final boolean paymentData1IsSecure = isPaymentDataSecure(paymentData1);
        final boolean paymentData2IsSecure = isPaymentDataSecure(paymentData2);

        // If either side is secure, the whole request is rejected before the order is looked up.
        if (paymentData1IsSecure || paymentData2IsSecure) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_SPLIT_PAYMENT_DOES_NOT_SUPPORT_SECURE_PAYMENTS,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error."
            ));
        }

        // The request email is the primary one when it is non-null, otherwise the secondary; for
        // example, null and "a@b" gives "a@b". The same rule is applied again when the builder is
        // generated.
        final String primaryEmailAddress = paymentData1.getEmailAddress();
        final String secondaryEmailAddress = paymentData2.getEmailAddress();
        // Get the finalised order and login status.
        final JobResult<PaymentVariables> prepareForPaymentJobResult = prepareForPaymentJob
                .prepareForSplitPayment(
                        finalisedOrderId,
                        paymentData1,
                        paymentData2,
                        primaryEmailAddress == null ? secondaryEmailAddress : primaryEmailAddress,
                        purchaseOptions);

        if (prepareForPaymentJobResult.hasFailed()) {
            return notifyError(prepareForPaymentJobResult.getFailure());
        }

        final PaymentVariables paymentVariables = prepareForPaymentJobResult.getSuccess();
        final FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        final Price totalPrice = finalisedOrder.getPaymentDue();
        final SplitPaymentOptions splitPaymentOptions =
                finalisedOrder.getPaymentOptions().getSplitPaymentOptions();

        // An order whose payment options have no split options cannot be split at all.
        if (splitPaymentOptions == null) {
            return notifyError(new PurchaseError(
                    PurchaseError.CODE_SPLIT_PAYMENT_NOT_SUPPORTED,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error."));
        }

        // The total is passed as the int value of the payment-due amount and compared in long
        // arithmetic against the two requested amounts.
        final com.belsavik.justride.sdk.error.Error verifySplitPaymentAmountsError =
                verifySplitPaymentAmounts(
                        paymentAmount1,
                        paymentAmount2,
                        splitPaymentOptions.getMinimumSplitPaymentAmount(),
                        totalPrice.getAmount().intValue());

        if (verifySplitPaymentAmountsError != null) {
            return notifyError(verifySplitPaymentAmountsError);
        }

        // Both parts reuse the total's currency code; the amounts reached here have passed
        // verifySplitPaymentAmounts.
        final Price firstPrice = new Price(totalPrice.getCurrencyCode(), (int) paymentAmount1);
        final Price secondPrice = new Price(totalPrice.getCurrencyCode(), (int) paymentAmount2);

        final PurchaseRequestV1Builder requestV1Builder = generateRequestV1Builder(
                paymentVariables, primaryEmailAddress == null ? secondaryEmailAddress
                        : primaryEmailAddress, purchaseOptions);

        final PurchaseRequestV1 request;
        try {
            request = requestV1Builder
                    .addPayment(
                            firstPrice,
                            paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData1))
                    .addPayment(
                            secondPrice,
                            paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData2))
                    .build();
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        // No storage clearing is needed here because secure payment data was rejected at the
        // start.
        return executePayment(finalisedOrder, request);
    }

    /**
     * Only these two types count as secure; any other PaymentData is treated as already holding
     * its card details.
     */
    private boolean isPaymentDataSecure(@Nonnull final PaymentData paymentData) {
        return paymentData instanceof SecureNewCardPaymentData
                || paymentData instanceof SecureSavedCardPaymentData;
    }

    @Nonnull
    private PurchaseRequestV1Builder generateRequestV1Builder(
            @Nonnull final PaymentVariables paymentVariables,
            @Nullable final String emailAddress,
            @Nullable final PurchaseOptions purchaseOptions
    ) {
        final FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        final LoginStatus loginStatus = paymentVariables.getLoginStatus();
        final String appId = paymentVariables.getAppId();

        // Station ids are sent only as a pair: if either station is missing, both ids are null.
        final Integer originStationId;
        final Integer destinationStationId;
        if (finalisedOrder.getOriginStation() == null
                || finalisedOrder.getDestinationStation() == null
        ) {
            originStationId = null;
            destinationStationId = null;
        } else {
            originStationId = finalisedOrder.getOriginStation().getStationId();
            destinationStationId = finalisedOrder.getDestinationStation().getStationId();
        }

        // The email goes into the products section only for guest purchases; a logged-in user
        // sends null.
        final String emailAddressForGuestUserPurchase =
                loginStatus.isLoggedIn() ? null : emailAddress;

        // Generate a UUID for the request reference.
        return new PurchaseRequestV1Builder()
                .setRequestReference(platformUUIDGenerator.generateUUID())
                .setUserIdentity(
                        appId,
                        PurchaseUtils.getAccountIdNullSafe(loginStatus))
                .setAmount(finalisedOrder.getPaymentDue())
                .setProducts(
                        originStationId,
                        destinationStationId,
                        finalisedOrder.getLineItems(),
                        emailAddressForGuestUserPurchase,
                        PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions));
    }

    @Nonnull
    private JobResult<Void> executePayment(
            @Nonnull final FinalisedOrderInternal finalisedOrderInternal,
            @Nonnull final PurchaseRequestV1 request
    ) {
        // The sub-brand is taken from the first line item, so the order must have at least one
        // line item or get(0) throws IndexOutOfBoundsException.
        final String finalisedOrderId = finalisedOrderInternal.getFinalisedOrderId();
        final String subBrandId =
                finalisedOrderInternal.getLineItems().get(0).getProduct().getSubBrandId();
        // Mark the payment as initiated.
        final JobResult<Void> initiateOrderResult = orderProgressStore.initiatePayment(
                finalisedOrderId);

        // If the order cannot be marked as initiated, that result is returned as is and no
        // purchase is attempted.
        if (initiateOrderResult.hasFailed()) {
            return initiateOrderResult;
        }

        // Make the purchase.
        final JobResult<PurchaseResponseV1> makePurchaseResult = makePurchaseJob.purchaseV1(
                subBrandId, request);

        // Progress is marked failed before returning; an error from outside the purchase domain is
        // re-wrapped as a network error.
        if (makePurchaseResult.hasFailed()) {
            orderProgressStore.failPayment(finalisedOrderId);
            // Non-purchase errors are wrapped into PurchaseError before they are passed up.
            return notifyHttpError(makePurchaseResult.getFailure());
        }

        // Mark the payment as succeeded.
        orderProgressStore.succeedPayment(finalisedOrderId);

        // Success is signalled by a result whose value and error are both null.
        return new JobResult<>(null, null);
    }

    /**
     * Checks run in order and the first failure wins: each amount at most Integer.MAX_VALUE, each
     * at least the minimum, then the sum equal to the total. For example, with a total of 1000 and
     * a minimum of 100, amounts 950 and 50 fail the minimum check, while 600 and 400 return null.
     */
    @Nullable
    private com.belsavik.justride.sdk.error.Error verifySplitPaymentAmounts(
            final long amount1,
            final long amount2,
            final long minimumSplitAmount,
            final long totalPaymentDue
    ) {
        if (amount1 > Integer.MAX_VALUE || amount2 > Integer.MAX_VALUE) {
            return new PurchaseError(PurchaseError.CODE_AMOUNT_ABOVE_INTEGER_MAX,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error.");
        }

        if (minimumSplitAmount > amount1 || minimumSplitAmount > amount2) {
            return new PurchaseError(
                    PurchaseError.CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error.");
        }

        // The sum is computed in long, and both amounts are already at most Integer.MAX_VALUE, so
        // the addition cannot overflow.
        if (totalPaymentDue != amount1 + amount2) {
            return new PurchaseError(
                    PurchaseError.CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE,
                    "See the 'Handling Errors from the SDK' page"
                            + " (https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error.");
        }

        return null;
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final com.belsavik.justride.sdk.error.Error error) {
        // Errors from any domain other than "purchase" are wrapped as an unexpected PurchaseError
        // that keeps the original error as its cause; purchase errors pass through unchanged.
        if (!error.getDomain().equals("purchase")) {
            return new JobResult<>(
                    null,
                    new PurchaseError(
                            PurchaseError.CODE_UNEXPECTED_ERROR,
                            "Unexpected error",
                            error));
        }

        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<Void> notifyHttpError(@Nonnull final com.belsavik.justride.sdk.error.Error error) {
        // Same pass-through rule as notifyError, but foreign errors get the
        // underlying-network-error code instead.
        final com.belsavik.justride.sdk.error.Error purchaseError =
                error.getDomain().equals("purchase")
                        ? error
                        : new PurchaseError(
                                com.belsavik.justride.sdk.error.Error.CODE_UNDERLYING_NETWORK_ERROR,
                                "Underlying network error.",
                                error);

        return new JobResult<>(null, purchaseError);
    }
}
