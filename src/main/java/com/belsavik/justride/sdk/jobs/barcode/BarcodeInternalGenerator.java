/*
 * Turns a ticket's typed payloads into Barcode models, picking a payload either by its primary
 * flag or by its name. Both lookups end in getBarcodePayload, which uses the stored payload text
 * for static payloads. For payloads marked dynamic, it asks GenerateDynamicPayloadJob for fresh
 * text instead. Failures come back inside a BarcodeGenerationResult holding a
 * TicketValidationError rather than as exceptions.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import com.belsavik.justride.sdk.error.ticket.TicketValidationError;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TypedPayload;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.ticket.Barcode;

import java.util.List;

import javax.annotation.Nonnull;

public class BarcodeInternalGenerator {

    @Nonnull
    private final GenerateDynamicPayloadJob generateDynamicPayloadJob;
    @Nonnull
    private final Ticket ticket;

    BarcodeInternalGenerator(@Nonnull final GenerateDynamicPayloadJob generateDynamicPayloadJob,
                             @Nonnull final Ticket ticket) {
        this.generateDynamicPayloadJob = generateDynamicPayloadJob;
        this.ticket = ticket;
    }

    @Nonnull
    BarcodeGenerationResult getPrimaryBarcode() {
        final List<TypedPayload> payloads = ticket.getPayloads();

        // The first payload marked primary wins, even if several are marked; a null flag is not
        // primary.
        for (TypedPayload payload : payloads) {
            if (Boolean.TRUE.equals(payload.isPrimary())) {
                return getBarcodePayload(payload);
            }
        }

        // With no primary payload, the first one is used. The list must hold at least one payload,
        // since get(0) throws IndexOutOfBoundsException on an empty list.
        return getBarcodePayload(payloads.get(0));
    }

    @Nonnull
    BarcodeGenerationResult getBarcode(@Nonnull final String barcodeName) {
        final List<TypedPayload> payloads = ticket.getPayloads();

        TypedPayload payloadChosen = null;
        for (TypedPayload payload : payloads) {
            // Names are compared exactly and case-sensitively, and the first match wins. A payload
            // with a null name never matches, because equals returns false for null.
            if (barcodeName.equals(payload.getName())) {
                payloadChosen = payload;
                break;
            }
        }

        // An unknown name yields a failed result whose message carries the name, for example "No
        // Barcode found with name: front".
        if (payloadChosen == null) {
            return new BarcodeGenerationResult(
                    null,
                    new TicketValidationError(
                            TicketValidationError.CODE_BARCODE_FOR_NAME_GENERATION_FAILED,
                            "No Barcode found with name: " + barcodeName
                    )
            );
        } else {
            return getBarcodePayload(payloadChosen);
        }
    }

    @Nonnull
    private BarcodeGenerationResult getBarcodePayload(@Nonnull final TypedPayload payload) {
        // A null dynamic flag counts as static, so the stored payload text is used unchanged.
        if (Boolean.TRUE.equals(payload.isDynamic())) {
            final JobResult<String> generatePayloadResult =
                    generateDynamicPayloadJob.generatePayload(payload, ticket);

            // The generator's error is kept as the cause under the generation-failed code.
            if (generatePayloadResult.hasFailed()) {
                return new BarcodeGenerationResult(
                        null,
                        new TicketValidationError(
                                TicketValidationError.CODE_BARCODE_GENERATION_FAILED,
                                "Failed to generate barcode",
                                generatePayloadResult.getFailure()
                        )
                );
            }

            final Barcode barcode = getBarcode(payload, generatePayloadResult.getSuccess());
            return new BarcodeGenerationResult(barcode, null);
        } else {
            return new BarcodeGenerationResult(getBarcode(payload), null);
        }
    }

    @Nonnull
    private Barcode getBarcode(@Nonnull final TypedPayload payload) {
        return getBarcode(payload, payload.getPayload());
    }

    @Nonnull
    private Barcode getBarcode(@Nonnull final TypedPayload payload,
                               @Nonnull final String payloadString) {
        // Null primary and dynamic flags become false in the model, the same way they are tested
        // above.
        return new Barcode(
                payloadString,
                payload.getEncodingType(),
                payload.getEncodingFormat(),
                payload.getSymbology(),
                payload.getName(),
                Boolean.TRUE.equals(payload.isPrimary()),
                Boolean.TRUE.equals(payload.isDynamic())
        );
    }
}
