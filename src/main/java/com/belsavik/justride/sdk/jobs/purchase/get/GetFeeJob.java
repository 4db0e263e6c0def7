/*
 * Works out an order's transaction fee through the broker. The Factory turns the line items into
 * LineItemSummary objects and builds one CalculateFeeRequest with the total price. execute sends
 * that request through CalculateFeeClient and gives the fee as a Price. The request is fixed when
 * the job is made, so running the job again repeats the same calculation.
 */
package com.belsavik.justride.sdk.jobs.purchase.get;

import com.belsavik.justride.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.justride.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.justride.sdk.jobs.Job;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.purchase.LineItem;
import com.belsavik.justride.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Asks the broker for the transaction fee of an order's line items. A failure of the call is
 * returned unchanged.
 */
public class GetFeeJob implements Job<Price> {

    /**
     * Asked for a new HTTP job on every execute.
     */
    @Nonnull
    private final CalculateFeeClient calculateFeeClient;
    /**
     * Built once by the Factory. Its total price also supplies the currency of a zero fee.
     */
    @Nonnull
    private final CalculateFeeRequest request;

    /**
     * Package-private; jobs come from Factory.create.
     */
    GetFeeJob(@Nonnull final CalculateFeeClient calculateFeeClient, @Nonnull final CalculateFeeRequest request) {
        this.calculateFeeClient = calculateFeeClient;
        this.request = request;
    }

    /**
     * An answer without a fee means no fee: 0 in the currency of the total price.
     */
    @Nonnull
    @Override
    public JobResult<Price> execute() {
        // The HTTP job is made and run on the calling thread. Its failure is handed back without
        // being changed or wrapped.
        final JobResult<CalculateFeeResponse> result = calculateFeeClient.getHttpJob(request).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final Price transactionFee = result.getSuccess().getTransactionFee();
        if (transactionFee == null) {
            // For example, a request whose total price is in currency C and an answer with no fee
            // give Price(C, 0).
            return new JobResult<>(new Price(request.getTotalPrice().getCurrencyCode(), 0), null);
        }
        return new JobResult<>(transactionFee, null);
    }

    /**
     * Holds what every fee calculation shares; each create binds one order's line items.
     */
    public static class Factory {

        @Nonnull
        private final CalculateFeeClient calculateFeeClient;
        @Nonnull
        private final CalculateFeeRequest.Factory calculateFeeRequestFactory;
        @Nonnull
        private final LineItemSummaryListFactory lineItemSummaryListFactory;

        public Factory(
                @Nonnull final CalculateFeeClient calculateFeeClient,
                @Nonnull final CalculateFeeRequest.Factory calculateFeeRequestFactory,
                @Nonnull final LineItemSummaryListFactory lineItemSummaryListFactory) {
            this.calculateFeeClient = calculateFeeClient;
            this.calculateFeeRequestFactory = calculateFeeRequestFactory;
            this.lineItemSummaryListFactory = lineItemSummaryListFactory;
        }

        @Nonnull
        public GetFeeJob create(@Nonnull final List<LineItem> lineItems, @Nonnull final Price totalPrice) {
            // The line items are turned into summaries before the request is built, so the request
            // carries product ID, quantity and price for each item, in the list's order.
            return new GetFeeJob(
                    calculateFeeClient,
                    calculateFeeRequestFactory.create(lineItemSummaryListFactory.create(lineItems), totalPrice));
        }
    }
}
