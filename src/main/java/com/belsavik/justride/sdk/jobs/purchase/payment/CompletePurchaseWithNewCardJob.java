/*
 * Pays for a finalised server order with card details the user has just entered. prepareForPayment
 * supplies the order, the login status and the app id. Those are combined with the card fields
 * into a PurchaseRequestV1, which MakePurchaseJob sends to the server. The OrderProgressStore must
 * be told about the payment before the request is sent (initiatePayment), and about its result
 * afterwards (failPayment or succeedPayment). Failures from outside the "purchase" error domain
 * are wrapped in a PurchaseError before they reach the caller.
 */
package com.belsavik.justride.sdk.jobs.purchase.payment;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.purchase.Address;
import com.belsavik.justride.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.justride.sdk.internal.models.purchase.NewCard;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentVariables;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseRequestV1;
import com.belsavik.justride.sdk.internal.models.purchase.PurchaseResponseV1;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.justride.sdk.models.purchase.PurchaseOptions;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Completes a payment using a new card.
 *
 * <p>Action flow:</p>
 * <ul>
 * <li>Verify that there is a valid FinalisedOrder for the given server order Id</li>
 * <li>Mark the payment as pending in the OrderProgressStore</li>
 * <li>If the payment is approved, mark the order as paid, else mark it as failed.</li>
 * </ul>
 */
public class CompletePurchaseWithNewCardJob {

    /**
     * Sends the built request to the server and turns the response, or its error field, into a
     * JobResult.
     */
    @Nonnull
    private final MakePurchaseJob makePurchaseJob;
    /**
     * Shared record of payment progress per server order id; this job only calls initiatePayment,
     * failPayment and succeedPayment on it.
     */
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final PrepareForPaymentJob prepareForPaymentJob;

    /**
     * Stores the collaborators as given; no null checks are made here.
     */
    public CompletePurchaseWithNewCardJob(
        @Nonnull final MakePurchaseJob makePurchaseJob,
        @Nonnull final OrderProgressStore orderProgressStore,
        @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
        @Nonnull final PrepareForPaymentJob prepareForPaymentJob) {

        this.makePurchaseJob = makePurchaseJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.prepareForPaymentJob = prepareForPaymentJob;
    }

    /**
     * Complete a payment for the given server order with the given {@link NewCardPaymentData}.
     *
     * @param serverOrderId
     * @param data
     * @param purchaseOptions can be null to use default options.
     * @return {@link JobResult}. Returns a {@link PurchaseError} on failure.
     */
    @Deprecated
    @Nonnull
    public JobResult<Void> completePurchaseWithNewCard(
        @Nonnull final String serverOrderId,
        @Nonnull final NewCardPaymentData data,
        @Nullable final PurchaseOptions purchaseOptions) {

        // A failure here returns before anything is written to the store or sent to the server.
        final JobResult<PaymentVariables> prepareForPaymentJobResult =
            prepareForPaymentJob.prepareForPayment(
                serverOrderId,
                data,
                purchaseOptions);

        if (prepareForPaymentJobResult.hasFailed()) {
            return notifyError(prepareForPaymentJobResult.getFailure());
        }

        final FinalisedOrderInternal order =
            prepareForPaymentJobResult.getSuccess().getFinalisedOrderInternal();

        final LoginStatus status =
            prepareForPaymentJobResult.getSuccess().getLoginStatus();

        final String appDeviceId =
            prepareForPaymentJobResult.getSuccess().getAppId();

        // The address carries only the postal code, and the shouldSave flag is passed through
        // unchanged, so whether the card is kept is decided by the server side.
        final NewCard newCard = new NewCard(
            data.getCardholderName(),
            data.getFullPAN(),
            data.getCardExpiryDate(),
            data.getSecurityCode(),
            new Address(data.getPostalCode()),
            data.getShouldSave()
        );

        final Integer fromStationId;
        final Integer toStationId;

        // Station ids are sent only as a pair: if either end is missing, both are null, so the
        // request never names just one station.
        if (order.getOriginStation() == null || order.getDestinationStation() == null) {
            fromStationId = null;
            toStationId = null;
        } else {
            fromStationId = order.getOriginStation().getStationId();
            toStationId = order.getDestinationStation().getStationId();
        }
        final String emailAddress;

        // The receipt email is taken from the payment data only for guests; a logged-in user is
        // identified by account id instead and gets a null email.
        if (!status.isLoggedIn()) {
            emailAddress = data.getEmailAddress();
        } else {
            emailAddress = null;
        }

        // A fresh UUID is used as the request reference on every call, so a retry gets a new
        // reference. paymentDue is used both as the total and as the amount on the single new-card
        // payment, so the whole sum is charged to this card.
        final PurchaseRequestV1 request =
            new PurchaseRequestV1Builder()
                .setRequestReference(platformUUIDGenerator.generateUUID())
                .setUserIdentity(appDeviceId, PurchaseUtils.getAccountIdNullSafe(status))
                .setAmount(order.getPaymentDue())
                .setProducts(
                    fromStationId,
                    toStationId,
                    order.getLineItems(),
                    emailAddress,
                    PurchaseUtils.getEffectivePurchaseDateUTC(purchaseOptions))
                .addNewCard(order.getPaymentDue(), newCard)
                .build();

        // add a payment for the order to the store, without actually executing payment at this point
        final JobResult<Void> initiatePaymentJobResult =
            orderProgressStore.initiatePayment(serverOrderId);

        // A store failure is returned as is, without being wrapped, and no purchase request is
        // sent.
        if (initiatePaymentJobResult.hasFailed()) {
            return initiatePaymentJobResult;
        }

        // The sub-brand of the first line item's product picks the server path, so the order must
        // have at least one line item; an empty list throws here.
        final JobResult<PurchaseResponseV1> purchaseJobResult =
            makePurchaseJob.purchaseV1(order.getLineItems().get(0).getProduct().getSubBrandId(), request);

        // If the job has failed, mark the payment as a failure and return the error to the app.
        if (purchaseJobResult.hasFailed()) {
            // Records the failure against the payment that initiatePayment added, before the error
            // goes back to the caller.
            orderProgressStore.failPayment(serverOrderId);

            return notifyHttpError(purchaseJobResult.getFailure());
        }

        orderProgressStore.succeedPayment(serverOrderId);

        // On success, both the value and the failure are null.
        return new JobResult<>(null, null);
    }

    /**
     * Passes "purchase" domain errors through unchanged. Any other error becomes a
     * CODE_UNEXPECTED_ERROR PurchaseError, with the original error attached as its cause.
     */
    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Error error) {
        if (!error.getDomain().equals("purchase")) {
            return new JobResult<>(
                null,
                new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error));
        }
        return new JobResult<>(null, error);
    }

    /**
     * Same mapping as notifyError, but non-purchase errors from the purchase call are reported as
     * CODE_UNDERLYING_NETWORK_ERROR, with the original error attached.
     */
    @Nonnull
    private JobResult<Void> notifyHttpError(@Nonnull final Error error) {
        if (!error.getDomain().equals("purchase")) {
            return new JobResult<>(
                null,
                new PurchaseError(
                    Error.CODE_UNDERLYING_NETWORK_ERROR,
                    "Underlying network error.",
                    error));
        }
        return new JobResult<>(null, error);
    }

}
