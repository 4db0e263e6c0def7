/*
 * Public entry points for ticket operations: receipts, refund preview and confirmation, activation
 * with or without a preview, ticket details, and barcode and visual-validation colour generators.
 * Most operations get a Factory from the ServiceLocator and create a use case bound to their
 * arguments. They then either execute it on the calling thread and wrap the JobResult in a
 * UseCaseResult, or pass the created object and the callback to the UseCaseExecutor. Refund and
 * activation each follow a two-step order, where the preview object returned by one call is the
 * input to the matching confirm call.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeGeneratorUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketDetailsUseCase;
import com.belsavik.justride.sdk.jobs.ticket.receipt.ResendReceiptUseCase;
import com.belsavik.justride.sdk.jobs.ticket.refund.RefundPreviewUseCase;
import com.belsavik.justride.sdk.jobs.ticket.refund.RefundUseCase;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ActivateTicketUseCase;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ConfirmTicketActivationUseCase;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.RequestTicketActivationPreviewUseCase;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursUseCase;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.justride.sdk.models.ticket.RefundPreview;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

/**
 * Package-private constructor; the locator and executor are stored as given, as in
 * StoredValueUseCases.
 */
public class TicketUseCases {

    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    TicketUseCases(ServiceLocator serviceLocator, UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * The use case is created on the calling thread with ticketId bound in, and that created
     * object is handed to the executor as the unit of work.
     */
    public void requestTicketReceipt(String ticketId, UseCaseCallback<Void> callback) {
        ResendReceiptUseCase.Factory factory =
                serviceLocator.get(ResendReceiptUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }

    /**
     * Same factory path run synchronously: execute returns the JobResult that becomes the
     * UseCaseResult, with Void as the payload type.
     */
    public UseCaseResult<Void> requestTicketReceipt(String ticketId) {
        ResendReceiptUseCase resendReceiptUseCase =
                serviceLocator.get(ResendReceiptUseCase.Factory.class).create(ticketId);
        return new UseCaseResult<>(resendReceiptUseCase.execute());
    }

    public void requestTicketRefundPreview(String ticketId,
            UseCaseCallback<RefundPreview> callback) {
        RefundPreviewUseCase.Factory factory =
                serviceLocator.get(RefundPreviewUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }

    public UseCaseResult<RefundPreview> requestTicketRefundPreview(String ticketId) {
        RefundPreviewUseCase refundPreviewUseCase =
                serviceLocator.get(RefundPreviewUseCase.Factory.class).create(ticketId);
        return new UseCaseResult<>(refundPreviewUseCase.execute());
    }

    /**
     * Second step of a refund. It takes the RefundPreview returned by requestTicketRefundPreview
     * rather than a ticket id, so the preview call must come first.
     */
    public void confirmTicketRefund(RefundPreview refundPreview, UseCaseCallback<Void> callback) {
        RefundUseCase.Factory factory = serviceLocator.get(RefundUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(refundPreview), callback);
    }

    public UseCaseResult<Void> confirmTicketRefund(RefundPreview refundPreview) {
        RefundUseCase refundUseCase = serviceLocator.get(RefundUseCase.Factory.class)
                .create(refundPreview);
        return new UseCaseResult<>(refundUseCase.execute());
    }

    public void activateTicket(String ticketId, UseCaseCallback<Void> callback) {
        ActivateTicketUseCase.Factory factory =
                serviceLocator.get(ActivateTicketUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }

    public UseCaseResult<Void> activateTicket(String ticketId) {
        ActivateTicketUseCase activateTicketUseCase =
                serviceLocator.get(ActivateTicketUseCase.Factory.class).create(ticketId);
        return new UseCaseResult<>(activateTicketUseCase.execute());
    }

    public void getTicketDetails(String ticketId, UseCaseCallback<TicketDetails> callback) {
        GetTicketDetailsUseCase getTicketDetailsUseCase =
                serviceLocator.get(GetTicketDetailsUseCase.class);
        // Unlike the factory-based methods, GetTicketDetailsUseCase is a single object that takes
        // ticketId as an argument to execute, so a lambda binds the id for the executor.
        UseCase<TicketDetails> useCase = () -> getTicketDetailsUseCase.execute(ticketId);
        useCaseExecutor.execute(useCase, callback);
    }

    public UseCaseResult<TicketDetails> getTicketDetails(String ticketId) {
        GetTicketDetailsUseCase getTicketDetailsUseCase =
                serviceLocator.get(GetTicketDetailsUseCase.class);
        JobResult<TicketDetails> result = getTicketDetailsUseCase.execute(ticketId);
        return new UseCaseResult<>(result);
    }

    /**
     * Yields a BarcodeGenerator for the ticket rather than a finished barcode; the factory binds
     * ticketId before the executor runs the use case.
     */
    public void getBarcodeGenerator(String ticketId, UseCaseCallback<BarcodeGenerator> callback) {
        GetBarcodeGeneratorUseCase.Factory factory =
                serviceLocator.get(GetBarcodeGeneratorUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }

    /**
     * Synchronous counterpart: creation and execution both happen on the calling thread.
     */
    public UseCaseResult<BarcodeGenerator> getBarcodeGenerator(String ticketId) {
        GetBarcodeGeneratorUseCase.Factory factory =
                serviceLocator.get(GetBarcodeGeneratorUseCase.Factory.class);
        return new UseCaseResult<>(factory.create(ticketId).execute());
    }

    /**
     * reduceMotion is bound into the use case alongside ticketId when the factory creates it, so
     * both are fixed before execution.
     */
    public void getVisualValidationColoursGenerator(String ticketId,
            boolean reduceMotion,
            UseCaseCallback<VisualValidationColoursGenerator> callback) {
        GetVisualValidationColoursUseCase.Factory factory =
                serviceLocator.get(GetVisualValidationColoursUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId, reduceMotion), callback);
    }

    public UseCaseResult<VisualValidationColoursGenerator> getVisualValidationColoursGenerator(
            String ticketId,
            boolean reduceMotion) {
        GetVisualValidationColoursUseCase.Factory factory =
                serviceLocator.get(GetVisualValidationColoursUseCase.Factory.class);
        return new UseCaseResult<>(factory.create(ticketId, reduceMotion).execute());
    }

    /**
     * First step of activation with a preview. The TicketActivationPreview produced here is the
     * input to confirmTicketActivation, whereas activateTicket takes only a ticket id.
     */
    public void requestTicketActivationPreview(String ticketId,
            UseCaseCallback<TicketActivationPreview> callback) {
        RequestTicketActivationPreviewUseCase.Factory factory =
                serviceLocator.get(RequestTicketActivationPreviewUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(ticketId), callback);
    }

    public UseCaseResult<TicketActivationPreview> requestTicketActivationPreview(String ticketId) {
        RequestTicketActivationPreviewUseCase.Factory factory =
                serviceLocator.get(RequestTicketActivationPreviewUseCase.Factory.class);
        return new UseCaseResult<>(factory.create(ticketId).execute());
    }

    /**
     * Creates the confirm use case from the preview object, not from a ticket id, so it depends on
     * a preview obtained earlier from requestTicketActivationPreview.
     */
    public void confirmTicketActivation(TicketActivationPreview preview,
            UseCaseCallback<Void> callback) {
        ConfirmTicketActivationUseCase.Factory factory =
                serviceLocator.get(ConfirmTicketActivationUseCase.Factory.class);
        useCaseExecutor.execute(factory.create(preview), callback);
    }

    public UseCaseResult<Void> confirmTicketActivation(TicketActivationPreview preview) {
        ConfirmTicketActivationUseCase.Factory factory =
                serviceLocator.get(ConfirmTicketActivationUseCase.Factory.class);
        return new UseCaseResult<>(factory.create(preview).execute());
    }
}
