/*
 * Completes a payment for a finalised order using card details the user typed in, and returns the
 * outcome as a PaymentResponse that can carry a 3DS1 challenge. PrepareForPaymentJob first
 * supplies the order, the login status and the app id. A V2 purchase request is then built from
 * the card and the order. OrderProgressStore marks the order as in progress, MakePurchaseJob sends
 * the request, and the store then records success or failure. Errors from outside the purchase
 * domain are wrapped in a PurchaseError, so callers only see that domain.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.helpers.StringUtils;
import com.belsavik.justride.sdk.internal.models.purchase.Address;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV2;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV2;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PaymentResponse;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;

import javax.annotation.Nonnull;

/**
 * Every field is a collaborator set once in the constructor, and no per-order state is kept, so
 * one instance can handle many orders.
 */
public class Complete3DSPaymentWithNewCardJob {

    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final MakePurchaseJob makePurchaseJob;
    @Nonnull
    private final PurchaseResponseV2Transformer purchaseResponseV2Transformer;
    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;

    public Complete3DSPaymentWithNewCardJob(@Nonnull OrderProgressStore orderProgressStore,
                                            @Nonnull PlatformUUIDGenerator platformUUIDGenerator,
                                            @Nonnull MakePurchaseJob makePurchaseJob,
                                            @Nonnull PurchaseResponseV2Transformer purchaseResponseV2Transformer,
                                            @Nonnull PrepareForPaymentJob prepareForPaymentJob) {
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.makePurchaseJob = makePurchaseJob;
        this.purchaseResponseV2Transformer = purchaseResponseV2Transformer;
        this.prepareForPaymentJob = prepareForPaymentJob;
    }

    /**
     * Marked deprecated. A failed JobResult comes back only when preparation, the progress store
     * or the transport fails. A payment error reported by the server still gives a successful
     * result, and its PaymentResponse carries the outcome.
     */
    @Nonnull
    @Deprecated
    public JobResult<PaymentResponse> complete3DSPaymentWithNewCard(@Nonnull final String finalisedOrderId,
                                                                    @Nonnull  NewCardPaymentData newCardPaymentData,
                                                                    @Nonnull PurchaseOptions purchaseOptions) {

        // Preparation must succeed first. If it fails, the method returns before the progress
        // store is touched, so the order is never marked as in progress.
        JobResult<PaymentVariables> jobResult = prepareForPaymentJob
                .prepareForPayment(finalisedOrderId, newCardPaymentData, purchaseOptions);

        if (jobResult.hasFailed()) {
            return notifyError(jobResult.getFailure());
        }

        FinalisedOrderInternal finalisedOrder = jobResult.getSuccess().getFinalisedOrderInternal();
        LoginStatus loginStatus = jobResult.getSuccess().getLoginStatus();
        String appId = jobResult.getSuccess().getAppId();

        // Station IDs are sent as a pair. If either station is missing, both stay null; for
        // example, an order with an origin but no destination sends neither.
        Integer originStationId = null;
        Integer destinationStationId = null;
        if (finalisedOrder.getOriginStation() != null && finalisedOrder.getDestinationStation() != null) {
            originStationId = finalisedOrder.getOriginStation().getStationId();
            destinationStationId = finalisedOrder.getDestinationStation().getStationId();
        }

        // The email from the card data is sent only for guests; for a logged-in user the request
        // carries null here.
        String emailAddress = null;
        if (!loginStatus.isLoggedIn()) {
            emailAddress = newCardPaymentData.getEmailAddress();
        }

        // Only the postal code is taken into the billing address, and the shouldSave flag is
        // passed on as given.
        NewCard newCard = new NewCard(newCardPaymentData.getCardholderName(),
                newCardPaymentData.getFullPAN(),
                newCardPaymentData.getCardExpiryDate(),
                newCardPaymentData.getSecurityCode(),
                new Address(newCardPaymentData.getPostalCode()),
                newCardPaymentData.getShouldSave());
        // The whole request is built before initiatePayment, so the store moves to in progress
        // only once there is a request to send. A new UUID is generated on every call, so a retry
        // sends a different UUID.
        PurchaseRequestV2 purchaseRequest = new PurchaseRequestV2Builder()
                .setAuthRequestForNewCard(finalisedOrder.getPaymentDue(),
                        "",
                        newCard,
                        platformUUIDGenerator.generateUUID(),
                        appId,
                        PurchaseUtils.getAccountIdNullSafe(loginStatus),
                        PurchaseUtils.getSupported3DSVersions(purchaseOptions))
                .setProducts(originStationId,
                        destinationStationId,
                        finalisedOrder.getLineItems(),
                        emailAddress,
                        PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions))
                .build();

        // Marks the order as in progress. If the store refuses, its failure is returned as it is,
        // without domain mapping, and no purchase is sent. The purchase call below reads the first
        // line item, so the order needs at least one.
        JobResult<Void> initiateResult = orderProgressStore.initiatePayment(finalisedOrderId);

        if (initiateResult.hasFailed()) {
            return new JobResult<>(null, initiateResult.getFailure());
        }

        /*
        The subBrandId should be the same on all line items so we just take the first one's subBrandId.
         */
        JobResult<PurchaseResponseV2> purchaseResult = makePurchaseJob.purchaseV2(finalisedOrder.getLineItems()
                        .get(0).getProduct().getSubBrandId(),
                purchaseRequest);

        // On a transport failure the order is marked failed in the store before notifyHttpError
        // maps the error, so the order is not left in progress.
        if (purchaseResult.hasFailed()) {
            orderProgressStore.failPayment(finalisedOrderId);
            return notifyHttpError(purchaseResult.getFailure());
        }

        PurchaseResponseV2 purchaseResponseV2 = purchaseResult.getSuccess();
        // The response is built whatever the server decided, so callers read approval or decline
        // from its outcome. The same server response is also turned into the 3DS1 challenge part.
        PaymentResponse paymentResponse = new PaymentResponse(
                purchaseResponseV2.getOutcome(),
                purchaseResponseV2.getPurchaseId(),
                PurchaseUtils.getMerchantReference(purchaseResponseV2),
                purchaseResponseV2Transformer.transformToThreeDS1Challenge(purchaseResponseV2));

        // An empty error string marks the order as succeeded. Any other error string marks it
        // failed, yet the method still returns a successful JobResult holding the PaymentResponse.
        if (StringUtils.isEmpty(purchaseResponseV2.getError())) {
            orderProgressStore.succeedPayment(finalisedOrderId);
        } else {
            orderProgressStore.failPayment(finalisedOrderId);
        }

        return new JobResult<>(paymentResponse, null);
    }

    /**
     * Maps transport failures. An error whose domain is not purchase becomes a PurchaseError with
     * CODE_UNDERLYING_NETWORK_ERROR, with the original error attached. A purchase-domain error
     * passes through unchanged.
     */
    @Nonnull
    private JobResult<PaymentResponse> notifyHttpError(final Error error) {
        if (!error.getDomain().equals("purchase")) {
            final PurchaseError purchaseError = new PurchaseError(Error.CODE_UNDERLYING_NETWORK_ERROR,
                    "Underlying network error.",
                    error);
            return new JobResult<>(null, purchaseError);
        }
        return new JobResult<>(null, error);
    }

    /**
     * Same mapping as notifyHttpError but with CODE_UNEXPECTED_ERROR, used for preparation
     * failures. Because equals is called on getDomain, the error's domain must not be null.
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

}
