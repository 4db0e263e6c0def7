/*
 * Loads one stored ticket, checks that it belongs to the current account or app, and brings its
 * activation and lifecycle fields up to date before returning it. The private helpers signal
 * failure by throwing GetTicketJobException. processException then passes through errors whose
 * domain is ticket.access and wraps all others as unexpected. The ticket is updated in a fixed
 * order: critical details first, then activation records, then usage-period expiry, then
 * activation end, state, finalization, expected finalization and route. Later steps read values
 * that earlier steps write. The result is an error whenever the expected finalization timestamp is
 * still null after all updaters have run.
 */
package com.belsavik.justride.sdk.jobs.ticket.get;

import com.belsavik.justride.sdk.error.ticket.TicketAccessError;
import com.belsavik.justride.sdk.helpers.CollectionUtils;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.CriticalTicketDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.GetUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.get.GetTicketActivationsJob;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Handles requests for existing tickets and returns populated Ticket models.
 */
public class GetTicketJob {

    /**
     * Used only when the ticket has at least one activation, to replace its validity end with a
     * usage-period expiry.
     */
    @Nonnull
    private final UsagePeriodProcessorJob usagePeriodProcessorJob;

    @Nonnull
    private final ReadTicketJob readTicketJob;

    @Nonnull
    private final GetTicketStateFunction getTicketStateFunction;

    @Nonnull
    private final GetCriticalTicketDetailsJob.Factory getCriticalTicketDetailsJobFactory;

    @Nonnull
    private final GetTicketActivationsJob.Factory getTicketActivationsJobFactory;

    @Nonnull
    private final ActivationEndTimestampUpdater activationEndTimestampUpdater;

    @Nonnull
    private final ActivationsCountIncrementer activationsCountIncrementer;

    @Nonnull
    private final ActivationsCountUpdater activationsCountUpdater;

    @Nonnull
    private final ActivationStartTimestampUpdater activationStartTimestampUpdater;

    @Nonnull
    private final FirstActivationTimestampUpdater firstActivationTimestampUpdater;

    @Nonnull
    private final FinalizationTimestampUpdater finalizationTimestampUpdater;

    @Nonnull
    private final ExpectedFinalizationTimestampUpdater expectedFinalizationTimestampUpdater;

    @Nonnull
    private final RouteUpdater routeUpdater;

    @Nonnull
    private final GetUserAccountJob getUserAccountJob;

    @Nonnull
    private final GetAppIdJob getAppIdJob;

    public GetTicketJob(
        @Nonnull UsagePeriodProcessorJob usagePeriodProcessorJob,
        @Nonnull ReadTicketJob readTicketJob,
        @Nonnull GetTicketStateFunction getTicketStateFunction,
        @Nonnull GetCriticalTicketDetailsJob.Factory getCriticalTicketDetailsJobFactory,
        @Nonnull GetTicketActivationsJob.Factory getTicketActivationsJobFactory,
        @Nonnull ActivationEndTimestampUpdater activationEndTimestampUpdater,
        @Nonnull ActivationsCountIncrementer activationsCountIncrementer,
        @Nonnull ActivationsCountUpdater activationsCountUpdater,
        @Nonnull ActivationStartTimestampUpdater activationStartTimestampUpdater,
        @Nonnull FirstActivationTimestampUpdater firstActivationTimestampUpdater,
        @Nonnull FinalizationTimestampUpdater finalizationTimestampUpdater,
        @Nonnull ExpectedFinalizationTimestampUpdater expectedFinalizationTimestampUpdater,
        @Nonnull RouteUpdater routeUpdater,
        @Nonnull GetUserAccountJob getUserAccountJob,
        @Nonnull GetAppIdJob getAppIdJob
    ) {
        this.usagePeriodProcessorJob = usagePeriodProcessorJob;
        this.readTicketJob = readTicketJob;
        this.getTicketStateFunction = getTicketStateFunction;
        this.getCriticalTicketDetailsJobFactory = getCriticalTicketDetailsJobFactory;
        this.getTicketActivationsJobFactory = getTicketActivationsJobFactory;
        this.activationEndTimestampUpdater = activationEndTimestampUpdater;
        this.activationsCountIncrementer = activationsCountIncrementer;
        this.activationsCountUpdater = activationsCountUpdater;
        this.activationStartTimestampUpdater = activationStartTimestampUpdater;
        this.firstActivationTimestampUpdater = firstActivationTimestampUpdater;
        this.finalizationTimestampUpdater = finalizationTimestampUpdater;
        this.expectedFinalizationTimestampUpdater = expectedFinalizationTimestampUpdater;
        this.routeUpdater = routeUpdater;
        this.getUserAccountJob = getUserAccountJob;
        this.getAppIdJob = getAppIdJob;
    }

    /**
     * Returns either the updated ticket or a TicketAccessError, never both. The steps inside the
     * try can fail and abort; the updaters after it are not part of that error handling.
     */
    @Nonnull
    public JobResult<Ticket> execute(@Nonnull String ticketId) {
        Ticket ticket;

        try {
            // Reads the ticket and checks its owner before the critical details and activation
            // records are fetched, so a ticket with the wrong owner never triggers those lookups.
            ticket = getTicket(ticketId);
            CriticalTicketDetails criticalTicketDetails = getCriticalTicketDetails(ticketId);
            List<TicketActivationRecord> ticketActivationRecords = getTicketActivationRecords(ticketId);

            // A null or empty list of activation records leaves the ticket not selected for
            // validation; one or more records selects it.
            ticket.setSelectedForValidation(!CollectionUtils.isNullOrEmpty(ticketActivationRecords));
            // Critical details are applied before the activation records. The records overload
            // then passes the record count to the count incrementer on top of what the critical
            // details set.
            updateActivationDetails(ticket.getActivationDetails(), criticalTicketDetails);
            updateActivationDetails(ticket.getActivationDetails(), ticketActivationRecords);
            // Must run after both activation merges, because it skips tickets whose merged
            // activation count is zero or less.
            updateUsagePeriodExpiry(ticket);
        } catch (GetTicketJobException getTicketJobException) {
            return processException(getTicketJobException);
        }
        // Reads the validity end after updateUsagePeriodExpiry, so a usage-period ticket passes
        // its expiry here rather than the stored end.
        activationEndTimestampUpdater.accept(
            ticket.getActivationDetails(),
            ticket.getValidityPeriod().getValidToTimestamp()
        );
        // State is computed only after the activation details and validity period have been
        // updated, and before the finalization updaters run.
        updateTicketState(ticket);
        finalizationTimestampUpdater.accept(
            ticket
        );
        expectedFinalizationTimestampUpdater.accept(ticket);
        routeUpdater.accept(ticket.getRoute());

        // Reported with code 111 and a description that lists the fields used to derive the
        // timestamp, so a null value can be traced.
        if (ticket.getExpectedFinalizationTimestamp() == null) {
            return notifyExpectedFinalisationTimestampMissingError(ticket);
        }

        return new JobResult<>(ticket, null);
    }

    /**
     * Tickets with zero or fewer activations keep their stored validity period. For usage-period
     * tickets, the expiry Date is turned into epoch milliseconds and written to both
     * usagePeriodExpiry and the validity end.
     */
    private void updateUsagePeriodExpiry(Ticket ticket) throws GetTicketJobException {
        if (ticket.getActivationDetails().getActivations() <= 0) {
            return;
        }

        JobResult<UsagePeriodInfo> usagePeriodInfoJobResult = usagePeriodProcessorJob.execute(
            ticket
        );

        // Wrapped in a TicketAccessError using CODE_UNABLE_TO_PROCESS_USAGE_PERIOD, with the
        // processor's error as the cause.
        if (usagePeriodInfoJobResult.hasFailed()) {
            throw new GetTicketJobException(
                new TicketAccessError(
                    TicketAccessError.CODE_UNABLE_TO_PROCESS_USAGE_PERIOD,
                    usagePeriodInfoJobResult.getFailure()
                )
            );
        }

        UsagePeriodInfo usagePeriodInfo = usagePeriodInfoJobResult.getSuccess();
        if (usagePeriodInfo.isUsagePeriodTicket()) {
            Long expiryTimestamp = usagePeriodInfo.getExpiryDate().getTime();
            ticket.setUsagePeriodExpiry(expiryTimestamp);
            ticket.getValidityPeriod().setValidToTimestamp(expiryTimestamp);
        }
    }

    @Nonnull
    private JobResult<Ticket> processException(@Nonnull GetTicketJobException getTicketJobException) {
        com.belsavik.justride.sdk.error.Error error = getTicketJobException.getError();
        // Comparing against the constant keeps a null domain from throwing. Errors with domain
        // ticket.access, such as the ownership error, reach the caller unchanged; errors from
        // other domains are wrapped as CODE_UNEXPECTED_ERROR.
        if ("ticket.access".equals(error.getDomain())) {
            return new JobResult<>(null, error);
        }
        return notifyError(TicketAccessError.CODE_UNEXPECTED_ERROR, "Unexpected error", error);
    }

    @Nonnull
    private JobResult<Ticket> notifyError(
        @Nonnull Integer code,
        @Nonnull String description,
        @Nullable com.belsavik.justride.sdk.error.Error cause
    ) {
        TicketAccessError error = new TicketAccessError(
            code,
            description,
            cause
        );
        return new JobResult<>(null, error);
    }

    @Nonnull
    private JobResult<Ticket> notifyExpectedFinalisationTimestampMissingError(@Nonnull Ticket ticket) {
        // The keys map to these values in order: s is the state's broker name, f the finalization
        // timestamp, ve the validity end, a the activations, ma the maximum activations and ae the
        // activation end.
        String description = String.format(
            "id = %s; s = %s; f = %s; ve = %s; a = %s; ma = %s; ae = %s",
            ticket.getId(),
            ticket.getState().getBrokerName(),
            ticket.getFinalizationTimestamp(),
            ticket.getValidityPeriod().getValidToTimestamp(),
            ticket.getActivationDetails().getActivations(),
            ticket.getActivationDetails().getMaxActivations(),
            ticket.getActivationDetails().getActivationEndTimestamp());
        return notifyError(111, description, null);
    }

    /**
     * Reads the ticket, then the user account, then the app id. Each failure throws its own error
     * unwrapped. The ticket is accepted if its owner id equals either the account id or the app
     * id.
     */
    private Ticket getTicket(String ticketId) throws GetTicketJobException {
        JobResult<Ticket> readTicketJobResult = readTicketJob.readTicket(ticketId);
        if (readTicketJobResult.hasFailed()){
            throw new GetTicketJobException(
                readTicketJobResult.getFailure()
            );
        }

        JobResult<UserAccount> getUserAccountJobResult = getUserAccountJob.execute();
        if (getUserAccountJobResult.hasFailed()) {
            throw new GetTicketJobException(getUserAccountJobResult.getFailure());
        }

        // accountId stays null when the account job succeeds with no account. In that case only an
        // app-id match can pass the check below.
        String accountId = null;
        if (getUserAccountJobResult.getSuccess() != null) {
            accountId = getUserAccountJobResult.getSuccess().getAccountId();
        }

        JobResult<String> getAppIdJobResult = getAppIdJob.execute();
        if (getAppIdJobResult.hasFailed()) {
            throw new GetTicketJobException(getAppIdJobResult.getFailure());
        }

        String appId = getAppIdJobResult.getSuccess();

        Ticket ticket = readTicketJobResult.getSuccess();
        // Example: with an account id of A1, an app id of P1 and an owner of P1, the first clause
        // is true but the second is false, so the ticket is accepted. With an owner of X, both
        // clauses are true and error 110 is thrown.
        if ((accountId == null || !accountId.equals(ticket.getOwnerId())) &&
                !appId.equals(ticket.getOwnerId())) {
            throw new GetTicketJobException(
                    new TicketAccessError(
                            110,
                            "The ticket does not belong to this device/account"
                    )
            );
        }

        return readTicketJobResult.getSuccess();
    }

    @Nonnull
    private CriticalTicketDetails getCriticalTicketDetails(String ticketId) throws GetTicketJobException {
        // A new job is created for each ticket id. A failure aborts execute through the exception.
        JobResult<CriticalTicketDetails> jobResult = getCriticalTicketDetailsJobFactory.create(
            ticketId
        ).execute();
        if (jobResult.hasFailed()) {
            throw new GetTicketJobException(jobResult.getFailure());
        }
        return jobResult.getSuccess();
    }

    @Nonnull
    private List<TicketActivationRecord> getTicketActivationRecords(String ticketId) throws GetTicketJobException {
        JobResult<List<TicketActivationRecord>> jobResult = getTicketActivationsJobFactory.create(
            ticketId
        ).execute();
        if (jobResult.hasFailed()) {
            throw new GetTicketJobException(jobResult.getFailure());
        }
        return jobResult.getSuccess();
    }

    /**
     * Passes each critical value to its own updater. How each updater combines the new value with
     * the existing one is up to that updater.
     */
    private void updateActivationDetails(
        @Nonnull ActivationDetails activationDetails,
        @Nonnull CriticalTicketDetails criticalTicketDetails
    ) {
        activationStartTimestampUpdater.accept(
            activationDetails,
            criticalTicketDetails.getActivationStartTimestamp()
        );
        firstActivationTimestampUpdater.accept(
            activationDetails,
            criticalTicketDetails.getFirstActivationTimestamp()
        );
        activationsCountUpdater.accept(
            activationDetails,
            criticalTicketDetails.getActivationsCount()
        );
    }

    /**
     * Each record's timestamp is offered to both the start updater and the first-activation
     * updater. After the loop, the incrementer receives the record count. An empty list makes no
     * calls in the loop and passes 0 to the incrementer.
     */
    private void updateActivationDetails(
        @Nonnull ActivationDetails activationDetails,
        @Nonnull List<TicketActivationRecord> ticketActivationRecords
    ) {
        for (TicketActivationRecord ticketActivationRecord : ticketActivationRecords) {
            activationStartTimestampUpdater.accept(
                activationDetails,
                ticketActivationRecord.getTimestamp()
            );
            firstActivationTimestampUpdater.accept(
                activationDetails,
                ticketActivationRecord.getTimestamp()
            );
        }
        activationsCountIncrementer.accept(activationDetails, ticketActivationRecords.size());
    }

    private void updateTicketState(@Nonnull Ticket ticket) {
        ticket.setState(getTicketStateFunction.apply(ticket));
    }

    /**
     * Checked exception that carries an SDK Error, so the helpers can abort execute. Its message
     * is the error's recursive description.
     */
    private static class GetTicketJobException extends Exception {

        @Nonnull
        private final com.belsavik.justride.sdk.error.Error error;

        GetTicketJobException(@Nonnull com.belsavik.justride.sdk.error.Error error) {
            super(error.getRecursiveErrorDescription());
            this.error = error;
        }

        @Nonnull
        public com.belsavik.justride.sdk.error.Error getError() {
            return error;
        }
    }
}
