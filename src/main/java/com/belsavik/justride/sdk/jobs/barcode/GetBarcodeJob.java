/*
 * Produces a Bitmap for a ticket's primary barcode. It obtains a BarcodeGenerator through the
 * generator job factory, asks it for the primary barcode, rejects a barcode whose payload is null,
 * and passes the payload to EncodeBarcodeJob with the chosen format and pixel height. Each step's
 * error is returned unchanged through notifyError. This differs from GetBarcodeGeneratorUseCase,
 * which wraps errors as unexpected. The steps run in a fixed order, and each one stops the chain
 * on failure.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import android.graphics.Bitmap;

import com.belsavik.justride.sdk.error.ticket.TicketValidationError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.ticket.Barcode;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.BarcodeFormat;

public class GetBarcodeJob {

    private final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory;
    private final EncodeBarcodeJob encodeBarcodeJob;
    private final Ticket ticket;
    private final BarcodeFormat barcodeFormat;
    private final int barcodeHeightPixels;

    /**
     * The constructor is private, so instances come only from the nested Factory.
     */
    private GetBarcodeJob(
        final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory,
        final EncodeBarcodeJob encodeBarcodeJob,
        final Ticket ticket,
        final BarcodeFormat barcodeFormat,
        final int barcodeHeightPixels) {

        this.getBarcodeGeneratorJobFactory = getBarcodeGeneratorJobFactory;
        this.encodeBarcodeJob = encodeBarcodeJob;
        this.ticket = ticket;
        this.barcodeFormat = barcodeFormat;
        this.barcodeHeightPixels = barcodeHeightPixels;
    }

    public JobResult<Bitmap> execute() {

        // Create a barcode generator for the ticket.
        final JobResult<BarcodeGenerator> getBarcodeGeneratorJobResult
            = getBarcodeGeneratorJobFactory.create(ticket).execute();

        // This includes a ticket with no barcode payloads, whose no-payloads error is passed
        // through as it is.
        if (getBarcodeGeneratorJobResult.hasFailed()) {
            return notifyError(getBarcodeGeneratorJobResult.getFailure());
        }

        // Get the primary barcode of the ticket.
        final BarcodeGenerator barcodeGenerator = getBarcodeGeneratorJobResult.getSuccess();
        final BarcodeGenerationResult barcodeResult = barcodeGenerator.getPrimaryBarcode();

        // BarcodeGenerationResult exposes its failure through getError instead of getFailure,
        // unlike JobResult.
        if (barcodeResult.hasFailed()) {
            return notifyError(barcodeResult.getError());
        }

        final Barcode barcode = barcodeResult.getBarcode();

        // A barcode without a payload, static or dynamic, fails with code 102.
        if (barcode.getPayload() == null) {
            return notifyError(new TicketValidationError(
                TicketValidationError.CODE_NULL_PAYLOAD,
                "Null payload"
            ));
        }

        final String payload = barcode.getPayload();

        // Encode the barcode payload as a Bitmap.
        final JobResult<Bitmap> encodeBarcodeResult =
            encodeBarcodeJob.encodeBarcode(
                payload,
                barcodeFormat,
                barcodeHeightPixels
            );

        // On failure a new result carrying the same cause is built. On success the encoder's
        // result is returned as it is.
        if (encodeBarcodeResult.hasFailed()) {
            return notifyError(encodeBarcodeResult.getFailure());
        }

        return encodeBarcodeResult;
    }

    /**
     * Passes the cause through without wrapping, so callers see the original error code.
     */
    private JobResult<Bitmap> notifyError(final com.belsavik.justride.sdk.error.Error cause) {
        return new JobResult<>(null, cause);
    }

    /**
     * Holds the shared generator job factory and encoder. Each create call supplies the ticket,
     * barcode format and height in pixels.
     */
    public static class Factory {

        private final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory;
        private final EncodeBarcodeJob encodeBarcodeJob;

        public Factory(
            final GetBarcodeGeneratorJob.Factory getBarcodeGeneratorJobFactory,
            final EncodeBarcodeJob encodeBarcodeJob) {

            this.getBarcodeGeneratorJobFactory = getBarcodeGeneratorJobFactory;
            this.encodeBarcodeJob = encodeBarcodeJob;
        }

        public GetBarcodeJob create(
            final Ticket ticket,
            final BarcodeFormat barcodeFormat,
            final int barcodeHeightPixels) {

            return new GetBarcodeJob(
                getBarcodeGeneratorJobFactory,
                encodeBarcodeJob,
                ticket,
                barcodeFormat,
                barcodeHeightPixels);
        }
    }
}
