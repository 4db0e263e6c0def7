/*
 * Produces a cash-payment barcode for an order's stored value top-up. It loads the top-up
 * variables for the order and checks that the top-up limits allow some top-up. It then picks the
 * INCOMM sub-item of a CASH payment option from those variables. Only after those checks does it
 * mark the order's payment as initiated in OrderProgressStore. It then requests the barcode from
 * the sub-item's URL and marks the payment failed or succeeded according to that result. Failures
 * are returned as a JobResult holding a null success and an error.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.error.storedvalue.StoredValueError;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.justride.sdk.internal.models.purchase.PaymentOptionSubitem;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeRequest;
import com.belsavik.justride.sdk.internal.models.storedvalue.InCommBarcodeResponse;
import com.belsavik.justride.sdk.internal.models.storedvalue.Restrictions;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.justride.sdk.models.purchase.UserIdentity;
import com.belsavik.justride.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.justride.sdk.platform.crypto.PlatformUUIDGenerator;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GetInCommBarcodePayloadUseCase {

    /**
     * Compared with equals against PaymentOption.getType(), so the match is exact and
     * case-sensitive.
     */
    private static final String PAYMENT_OPTION_CASH = "CASH";

    /**
     * Matched against PaymentOptionSubitem.getType() only inside options whose type is CASH.
     */
    private static final String CASH_TYPE_INCOMM = "INCOMM";

    @Nonnull
    private final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob;
    @Nonnull
    private final PrepareForTopUpJob prepareForTopUpJob;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    /**
     * Sent as the first field of every barcode request built by this use case.
     */
    @Nonnull
    private final String brandId;

    public GetInCommBarcodePayloadUseCase(
            @Nonnull final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob,
            @Nonnull final PrepareForTopUpJob prepareForTopUpJob,
            @Nonnull final OrderProgressStore orderProgressStore,
            @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
            @Nonnull final String brandId) {
        this.getInCommBarcodePayloadJob = getInCommBarcodePayloadJob;
        this.prepareForTopUpJob = prepareForTopUpJob;
        this.orderProgressStore = orderProgressStore;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<InCommBarcode> getInCommBarcodePayload(@Nonnull final String orderId) {
        final JobResult<TopUpVariables> prepareTopUpVariablesJobResult = prepareForTopUpJob
                .prepareTopUpVariables(orderId);
        // Any failure while preparing the variables is wrapped as an unexpected purchase error,
        // with the original failure kept as its cause.
        if (prepareTopUpVariablesJobResult.hasFailed()) {
            final PurchaseError error = new PurchaseError(
                    PurchaseError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error",
                    prepareTopUpVariablesJobResult.getFailure());
            return new JobResult<>(null, error);
        }
        final TopUpVariables topUpVariables = prepareTopUpVariablesJobResult.getSuccess();

        final TopUpInfoInternal topUpInfoInternal = topUpVariables.getTopUpInfoInternal();
        final long maximumTopUpAmount = topUpInfoInternal.getMaximumTopUp().getAmount();
        final long minimumTopUpAmount = topUpInfoInternal.getMinimumTopUp().getAmount();
        // A maximum of zero means no top-up is possible. A maximum below the minimum leaves an
        // empty range. For example, min 500 and max 300 fail here, while min 500 and max 500 pass.
        // The two amounts are compared as raw longs without looking at their currencies.
        if (maximumTopUpAmount == 0 || maximumTopUpAmount < minimumTopUpAmount) {
            final StoredValueError error = new StoredValueError(
                    StoredValueError.CODE_MAX_TOP_UP_VALUE_IS_TOO_LOW,
                    "See the 'Handling Errors from the SDK' page "
                            + "(https://docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error.");
            return new JobResult<>(null, error);
        }

        // Null here covers both cases: no CASH option at all, or CASH options with no INCOMM
        // sub-item.
        final PaymentOptionSubitem inCommSubitem = extractInCommCashPaymentOption(
                topUpInfoInternal.getPaymentOptionList());
        if (inCommSubitem == null) {
            final StoredValueError error = new StoredValueError(
                    StoredValueError.CODE_INCOMM_TYPE_DOES_NOT_EXIST,
                    "See the 'Handling Errors from the SDK' page "
                            + "(https://docs.example/wiki/spaces/SDK/pages/57455398) "
                            + "for information about this error.");
            return new JobResult<>(null, error);
        }

        // A failure to initiate is passed through unchanged rather than wrapped in a
        // PurchaseError, and no failPayment call follows it.
        final JobResult initiatePaymentResult = orderProgressStore.initiatePayment(orderId);
        if (initiatePaymentResult.hasFailed()) {
            return new JobResult<>(null, initiatePaymentResult.getFailure());
        }

        // A fresh UUID is generated on every call, so two calls for the same order send different
        // identifiers. The currency comes from the current balance, but the lower and upper limits
        // come from the chosen sub-item, not from the top-up info's min and max.
        final InCommBarcodeRequest inCommBarcodeRequest = new InCommBarcodeRequest(
                brandId,
                platformUUIDGenerator.generateUUID(),
                new UserIdentity(topUpVariables.getAppId(), topUpVariables.getAccountId()),
                inCommSubitem.getUpc(),
                inCommSubitem.getBillerId(),
                new Restrictions(
                        topUpInfoInternal.getCurrentBalance().getCurrencyCode(),
                        inCommSubitem.getLowerLimit(),
                        inCommSubitem.getUpperLimit()),
                topUpVariables.getEmailAddress());

        final JobResult<InCommBarcodeResponse> inCommBarcodePayloadJobResult = getInCommBarcodePayloadJob
                .getIncommBarcodePayload(inCommBarcodeRequest, inCommSubitem.getUrl());
        // The order is marked failed before the error is mapped, so OrderProgressStore records the
        // failure whichever error code the caller receives.
        if (inCommBarcodePayloadJobResult.hasFailed()) {
            orderProgressStore.failPayment(orderId);
            return notifyError(inCommBarcodePayloadJobResult.getFailure());
        }
        final InCommBarcodeResponse inCommBarcodeResponse = inCommBarcodePayloadJobResult
                .getSuccess();

        // The expiration value goes straight into Date(long), so it is read as milliseconds since
        // the epoch.
        final InCommBarcode inCommBarcode = new InCommBarcode(
                inCommBarcodeResponse.getBarcode(),
                new Date(inCommBarcodeResponse.getExpirationDate()));
        // Success is recorded only after the barcode object has been built from the response.
        orderProgressStore.succeedPayment(orderId);
        return new JobResult<>(inCommBarcode, null);
    }

    @Nonnull
    private JobResult<InCommBarcode> notifyError(@Nonnull final com.belsavik.justride.sdk.error.Error error) {
        final PurchaseError err;
        if (error.getDomain().equals("network.http")) {
            err = new PurchaseError(
                    PurchaseError.CODE_UNDERLYING_NETWORK_ERROR,
                    "Underlying network error.",
                    error);
        } else {
            err = new PurchaseError(PurchaseError.CODE_UNEXPECTED_ERROR, "Unexpected error", error);
        }
        return new JobResult<>(null, err);
    }

    @Nullable
    private PaymentOptionSubitem extractInCommCashPaymentOption(
            @Nonnull final List<PaymentOption> paymentOptions) {
        for (PaymentOption option : paymentOptions) {
            if (option.getType().equals(PAYMENT_OPTION_CASH)) {
                for (PaymentOptionSubitem suboption : option.getItems()) {
                    if (suboption.getType().equals(CASH_TYPE_INCOMM)) {
                        return suboption;
                    }
                }
            }
        }
        return null;
    }

}
