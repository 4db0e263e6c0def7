/*
 * Completes a 3DS purchase for a finalised order from any PaymentData, including the secure
 * new-card and saved-card variants. Secure data is first turned into plain PaymentData by
 * PaymentDataFactory. PrepareForPaymentJob then supplies the order, login status and app id, and
 * the V2 request is built in two stages: products first, then the auth part. executePayment moves
 * the order through OrderProgressStore around the MakePurchaseJob call. After a result that did
 * not fail, secure payments also clear the card number and security code from encrypted memory
 * storage.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.PaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds only collaborators set in the constructor; paymentData is replaced in a local variable
 * only, so one instance can serve many orders.
 */
public class Complete3DSPurchaseUseCase {

    @Nonnull
    private final MakePurchaseJob makePurchaseJob;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;
    @Nonnull
    private final PurchaseResponseV2Transformer purchaseResponseV2Transformer;

    public Complete3DSPurchaseUseCase(@Nonnull MakePurchaseJob makePurchaseJob,
                                      @Nonnull OrderProgressStore orderProgressStore,
                                      @Nonnull PlatformUUIDGenerator platformUUIDGenerator,
                                      @Nonnull PrepareForPaymentJob prepareForPaymentJob,
                                      @Nonnull PaymentDataFactory paymentDataFactory,
                                      @Nonnull ExceptionToErrorConverter exceptionToErrorConverter,
                                      @Nonnull PlatformEncryptedMemoryStorage encryptedMemoryStorage,
                                      @Nonnull PurchaseResponseV2Transformer purchaseResponseV2Transformer) {
        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.prepareForPaymentJob = prepareForPaymentJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
        this.purchaseResponseV2Transformer = purchaseResponseV2Transformer;
    }

    /**
     * purchaseOptions may be null and is passed to the helpers as it is. A failed result comes
     * from conversion, preparation, request building, the progress store or the transport. A
     * payment error reported by the server still returns a successful result.
     */
    @Nonnull
    public JobResult<PaymentResponse> complete3DSPurchase(@Nonnull final String finalisedOrderId,
                                                          @Nonnull PaymentData paymentData,
                                                          @Nullable PurchaseOptions purchaseOptions) {
        // This flag is worked out once from the original argument, before paymentData is replaced
        // below, so the clean-up step at the end still knows the payment began as secure.
        final boolean isSecurePayment = isPaymentDataSecure(paymentData);

        if (isSecurePayment) {
            try {
                // Conversion needs the order id. A PaymentDataException stops the purchase before
                // the progress store is touched and is mapped through notifyError.
                paymentData = paymentDataFactory.convertSecurePaymentDataToPaymentData(paymentData, finalisedOrderId);
            } catch (PaymentDataException e) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }
        }

        JobResult<PaymentVariables> jobResult = prepareForPaymentJob
                .prepareForPayment(finalisedOrderId, paymentData, purchaseOptions);

        if (jobResult.hasFailed()) {
            return notifyError(jobResult.getFailure());
        }

        PaymentVariables paymentVariables = jobResult.getSuccess();
        FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        LoginStatus loginStatus = paymentVariables.getLoginStatus();
        String appId = paymentVariables.getAppId();

        // The products part is built first. The email comes from the converted paymentData, and
        // generateRequestV2Builder drops it for logged-in users.
        PurchaseRequestV2Builder purchaseRequestBuilder = generateRequestV2Builder(
                paymentVariables,
                paymentData.getEmailAddress(),
                purchaseOptions);

        PurchaseRequestV2 purchaseRequest;

        // Turning the card into the payment model can also throw PaymentDataException, so building
        // happens inside the try. Because this runs before executePayment, bad card data never
        // marks the order as in progress.
        try {
            purchaseRequest = purchaseRequestBuilder
                    .setAuthRequest(finalisedOrder.getPaymentDue(),
                            "",
                            paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData),
                            platformUUIDGenerator.generateUUID(),
                            appId,
                            PurchaseUtils.getAccountIdNullSafe(loginStatus),
                            PurchaseUtils.getSupported3DSVersions(purchaseOptions))
                    .build();
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        JobResult<PaymentResponse> paymentResponseJobResult = executePayment(finalisedOrder, purchaseRequest);

        // Card data is cleared only when the result did not fail, and that includes a payment the
        // server declined. After a failure such as a network error, the number and the code stay
        // stored.
        if (isSecurePayment && !paymentResponseJobResult.hasFailed()) {
            encryptedMemoryStorage.removePaymentCardNumber();
            encryptedMemoryStorage.removeSecurityCode();
        }

        return paymentResponseJobResult;
    }

    /**
     * Only these two secure subclasses count. Any other PaymentData is used as given, with no
     * conversion and no clean-up.
     */
    private boolean isPaymentDataSecure(@Nonnull PaymentData paymentData) {
        return paymentData instanceof SecureNewCardPaymentData || paymentData instanceof SecureSavedCardPaymentData;
    }

    /**
     * Fills only the products part; the caller adds the auth part. Station IDs go as a pair, both
     * null if either station is missing. The email is kept only when the user is not logged in.
     */
    @Nonnull
    private PurchaseRequestV2Builder generateRequestV2Builder(@Nonnull final PaymentVariables paymentVariables,
                                                              @Nullable final String emailAddress,
                                                              @Nullable final PurchaseOptions purchaseOptions) {
        FinalisedOrderInternal finalisedOrder = paymentVariables.getFinalisedOrderInternal();
        LoginStatus loginStatus = paymentVariables.getLoginStatus();

        Integer originStationId = null;
        Integer destinationStationId = null;
        if (finalisedOrder.getOriginStation() != null && finalisedOrder.getDestinationStation() != null) {
            originStationId = finalisedOrder.getOriginStation().getStationId();
            destinationStationId = finalisedOrder.getDestinationStation().getStationId();
        }

        String userEmailAddress = null;
        if (!loginStatus.isLoggedIn()) {
            userEmailAddress = emailAddress;
        }

        return new PurchaseRequestV2Builder()
                .setProducts(originStationId,
                        destinationStationId,
                        finalisedOrder.getLineItems(),
                        userEmailAddress,
                        PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions));
    }

    /**
     * Needs at least one line item, because the sub-brand comes from the first. The store goes to
     * in progress before the call, then to failed or succeeded after it. If initiatePayment fails,
     * nothing is sent.
     */
    @Nonnull
    private JobResult<PaymentResponse> executePayment(@Nonnull FinalisedOrderInternal finalisedOrder,
                                                      @Nonnull PurchaseRequestV2 purchaseRequest) {
        String finalisedOrderId = finalisedOrder.getFinalisedOrderId();

        /*
        The subBrandId should be the same on all line items so we just take the first one's subBrandId.
         */
        String subBrandId = finalisedOrder.getLineItems().get(0).getProduct().getSubBrandId();

        JobResult<Void> initiateResult = orderProgressStore.initiatePayment(finalisedOrderId);

        if (initiateResult.hasFailed()) {
            return notifyError(initiateResult.getFailure());
        }

        JobResult<PurchaseResponseV2> purchaseResult = makePurchaseJob.purchaseV2(subBrandId, purchaseRequest);

        // On a transport failure the order is marked failed before the error is mapped, so it is
        // not left in progress.
        if (purchaseResult.hasFailed()) {
            orderProgressStore.failPayment(finalisedOrderId);
            return notifyHttpError(purchaseResult.getFailure());
        }

        PurchaseResponseV2 purchaseResponseV2 = purchaseResult.getSuccess();
        PaymentResponse paymentResponse = new PaymentResponse(
                purchaseResponseV2.getOutcome(),
                purchaseResponseV2.getPurchaseId(),
                PurchaseUtils.getMerchantReference(purchaseResponseV2),
                purchaseResponseV2Transformer.transformToThreeDS1Challenge(purchaseResponseV2));

        // An empty error string marks the order as succeeded. Any other value marks it failed,
        // though the PaymentResponse is still returned as a success.
        if (StringUtils.isEmpty(purchaseResponseV2.getError())) {
            orderProgressStore.succeedPayment(finalisedOrderId);
        } else {
            orderProgressStore.failPayment(finalisedOrderId);
        }

        return new JobResult<>(paymentResponse, null);
    }

    /**
     * Used for conversion, preparation and progress-store failures. Errors outside the purchase
     * domain become a PurchaseError with CODE_UNEXPECTED_ERROR that wraps the original.
     * Purchase-domain errors pass through unchanged.
     */
    @Nonnull
    private JobResult<PaymentResponse> notifyError(final Error error) {
        if (!error.getDomain().equals("purchase")) {
            final PurchaseError purchaseError = new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    error);
            return new JobResult<>(null, purchaseError);
        }
        return new JobResult<>(null, error);
    }

    /**
     * Same shape as notifyError but uses CODE_UNDERLYING_NETWORK_ERROR, so callers can tell a
     * transport failure from another kind of failure by the code.
     */
    @Nonnull
    private JobResult<PaymentResponse> notifyHttpError(final Error error) {
        final Error purchaseError;
        if (!error.getDomain().equals("purchase")) {
            purchaseError = new PurchaseError(Error.CODE_UNDERLYING_NETWORK_ERROR,
                    "Underlying network error.",
                    error);
        } else {
            purchaseError = error;
        }
        return new JobResult<>(null, purchaseError);
    }
}
