/*
 * Builds barcode payload strings by pushing timestamp and ticket-usage numbers into a
 * PayloadEncoder and then appending a base payload. Both public generatePayload overloads prepare
 * a list of LongPayloadProperty values and pass it to generateInternal. generateInternal pushes
 * each property through pushProperty, which resolves its general schema ID to a local field in
 * extraFieldsSchema, and then closes the encoder. The barcode-token path sends only the device
 * time, while the typed-payload path first checks the ticket state and encoding type, then also
 * sends the schema version, activation data and an optional expiry. Failures come back as a
 * JobResult carrying a TicketValidationError rather than as a thrown exception, except for the
 * IllegalArgumentException raised by pushProperty.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import com.belsavik.justride.sdk.error.ticket.TicketValidationError;
import com.belsavik.justride.sdk.helpers.Base64;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.abt.BarcodeTokenInternal;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TypedPayload;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.belsavik.ticket.schema.ISchema;
import com.belsavik.ticket.schema.SchemaField;
import com.belsavik.ticket.schema.TravelSchemaConstants;
import com.belsavik.ticket.schema.field.type.NumberFieldType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * This Job generates dynamic barcode payloads for the provided tickets.
 */
public class GenerateDynamicPayloadJob {

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final Base64.Decoder base64Decoder;
    @Nonnull
    private final PayloadEncoder.Provider payloadEncoderProvider;
    /**
     * Maps each general schema ID to the local field ID and type that the encoder needs;
     * pushProperty looks up every property here.
     */
    @Nonnull
    private final ISchema extraFieldsSchema;
    /**
     * Sent as a property only by the typed-payload overload, not by the barcode-token one.
     */
    private final int extraFieldsSchemaVersion;

    public GenerateDynamicPayloadJob(
        @Nonnull final CurrentTimeProvider currentTimeProvider,
        @Nonnull final Base64.Decoder base64Decoder,
        @Nonnull final PayloadEncoder.Provider payloadEncoderProvider,
        @Nonnull final ISchema extraFieldsSchema,
        final int extraFieldsSchemaVersion) {

        this.currentTimeProvider = currentTimeProvider;
        this.base64Decoder = base64Decoder;
        this.payloadEncoderProvider = payloadEncoderProvider;
        this.extraFieldsSchema = extraFieldsSchema;
        this.extraFieldsSchemaVersion = extraFieldsSchemaVersion;
    }

    @Nonnull
    public JobResult<String> generatePayload(@Nonnull final BarcodeTokenInternal barcodeToken) {
        // The token's payload string is used as raw UTF-8 bytes, with no Base64 decoding as in the
        // typed-payload overload.
        final byte[] payloadData = barcodeToken.getPayloadData().getBytes(StandardCharsets.UTF_8);
        // A new encoder is obtained on each call and is closed by generateInternal's finally
        // block, so it is never reused.
        final PayloadEncoder payloadEncoder = payloadEncoderProvider.provide(false);
        final List<LongPayloadProperty> additionalProperties = new ArrayList<>();
        // This path has exactly one dynamic property, the current device time.
        final LongPayloadProperty currentDateTime = new LongPayloadProperty(
            TravelSchemaConstants.GENERIC_DEVICE_UTC_DATE_TIME_FIELD_ID,
            currentTimeProvider.provide()
        );
        additionalProperties.add(currentDateTime);

        return generateInternal(additionalProperties, payloadEncoder, payloadData);
    }

    /**
     * Generates a dynamic barcode payload for the provided typed payload and ticket
     *
     * @param typedPayload typed payload to generate the barcode from.
     * @param ticket the payload is generated for
     * @return job result with the barcode payload or error.
     */
    @Nonnull
    public JobResult<String> generatePayload(@Nonnull final TypedPayload typedPayload, @Nonnull final Ticket ticket) {
        // The state check comes first, so an inactive ticket reports the incorrect-state error
        // even when its encoding type is also wrong.
        if (!ticket.getState().isActiveOrPendingActive()) {
            return notifyError(TicketValidationError.CODE_INCORRECT_TICKET_STATE, "Ticket is not in an active or pending active state");
        }

        // Only encoding types that begin with "FT" are accepted; any other prefix returns the
        // wrong-encoding-type error before any decoding takes place.
        if (!typedPayload.getEncodingType().startsWith("FT")) {
            return notifyError(
                TicketValidationError.CODE_DYNAMIC_BARCODE_WITH_WRONG_ENCODING_TYPE,
                "See the 'Handling Errors from the SDK' page " +
                    "(https://sdk-docs.example/wiki/spaces/SDK/pages/57455398) for information " +
                    "about this error."
            );
        }

        final String base64Payload = typedPayload.getPayload();
        // Decoding happens before the encoder is obtained, so a decoding failure leaves no encoder
        // open.
        final byte[] payload = base64Decoder.decode(base64Payload);
        final PayloadEncoder payloadEncoder = payloadEncoderProvider.provide(false);

        try {
            // BarcodeException from missing activation data is caught below and returned as an
            // unexpected-error result, after the encoder is closed.
            final List<LongPayloadProperty> additionalProperties = getAdditionalProperties(ticket);
            return generateInternal(additionalProperties, payloadEncoder, payload);
        }
        catch (final BarcodeException e) {
            payloadEncoder.close();
            final String message = "Exception thrown while encoding payload: " + e.getMessage();
            return notifyError(TicketValidationError.CODE_UNEXPECTED_ERROR, message);
        }
    }

    /**
     * Pushes the properties in list order, then appends the base payload, and converts the
     * encoder's bytes to a string. The finally block closes the encoder on every exit, so callers
     * must not use it afterwards. An IOException becomes an unexpected-error result. An
     * IllegalArgumentException from pushProperty is not caught here and propagates to the caller
     * after the encoder is closed.
     */
    JobResult<String> generateInternal(
        final List<LongPayloadProperty> additionalProperties,
        final PayloadEncoder payloadEncoder,
        final byte[] payloadWithoutDynamicData
    ) {

        try {
            for (final LongPayloadProperty property : additionalProperties) {
                pushProperty(property, payloadEncoder);
            }

            final byte[] resultingPayload = payloadEncoder.appendPayload(
                payloadWithoutDynamicData
            );

            // The encoder's output is read as UTF-8 text, matching how the token path turned its
            // input into bytes.
            final String stringPayload = new String(resultingPayload, StandardCharsets.UTF_8);
            return new JobResult<>(stringPayload, null);
        }
        catch (final IOException e) {
            final String message = "Exception thrown while encoding payload: " + e.getMessage();
            return notifyError(TicketValidationError.CODE_UNEXPECTED_ERROR, message);
        }
        finally {
            payloadEncoder.close();
        }
    }

    /**
     * The result has a null success value, so callers detect failure through the error.
     */
    private JobResult<String> notifyError(final int errorType, final String message) {
        final TicketValidationError error = new TicketValidationError(errorType, message);
        return new JobResult<>(null, error);
    }

    /**
     * Adds properties in a fixed order: schema version, device time, activation start, uses count,
     * then the use-period expiry if the ticket has one. For example, an activated ticket with two
     * activations and no expiry yields four properties, with a uses-count value of 2. With an
     * expiry it yields five.
     */
    private List<LongPayloadProperty> getAdditionalProperties(final Ticket ticket) throws BarcodeException {
        final ArrayList<LongPayloadProperty> additionalProperties = new ArrayList<>();
        final LongPayloadProperty extraFieldSchemaVersion = new LongPayloadProperty(
            TravelSchemaConstants.GENERIC_EXTRA_FIELD_SCHEMA_VERSION,
            (long) extraFieldsSchemaVersion
        );
        additionalProperties.add(extraFieldSchemaVersion);
        final LongPayloadProperty currentDateTime = new LongPayloadProperty(
            TravelSchemaConstants.GENERIC_DEVICE_UTC_DATE_TIME_FIELD_ID,
            currentTimeProvider.provide()
        );
        additionalProperties.add(currentDateTime);
        final ActivationDetails activationDetails = ticket.getActivationDetails();

        // Missing activation details stop the process before any value is pushed, because the
        // activation start and uses count are required.
        if (activationDetails == null) {
            throw new BarcodeException(
                "Cannot encode dynamic fields: ticket activation details are missing");
        }

        final Long activationStartTimestamp = activationDetails.getActivationStartTimestamp();

        if (activationStartTimestamp == null) {
            throw new BarcodeException(
                "Cannot encode dynamic field: no activation start timestamp available in ticket");
        }

        final LongPayloadProperty activationStartTime = new LongPayloadProperty(
            TravelSchemaConstants.GENERIC_ACTIVATION_START_UTC_DATE_TIME_FIELD_ID,
            activationStartTimestamp
        );
        additionalProperties.add(activationStartTime);
        // The activation count is unboxed and widened to long to fill the uses-count field.
        final Integer activations = activationDetails.getActivations();
        final LongPayloadProperty usesCount = new LongPayloadProperty(
            TravelSchemaConstants.GENERIC_USES_COUNT_FIELD_ID,
            (long) activations
        );
        additionalProperties.add(usesCount);
        final Long usagePeriodExpiry = ticket.getUsagePeriodExpiry();

        // The expiry is optional. When it is absent the field is left out and no error is raised.
        if (usagePeriodExpiry != null) {
            final LongPayloadProperty useWindowExpiry = new LongPayloadProperty(
                TravelSchemaConstants.GENERIC_USE_PERIOD_EXPIRY_UTC_DATE_TIME_FIELD_ID,
                usagePeriodExpiry
            );
            additionalProperties.add(useWindowExpiry);
        }

        return additionalProperties;
    }

    /**
     * Converts a property's general schema ID into the schema's local ID and pushes its value as a
     * number. Both validation failures throw an unchecked IllegalArgumentException, which
     * generateInternal does not convert into a JobResult.
     */
    private void pushProperty(
        final LongPayloadProperty property,
        final PayloadEncoder payloadEncoder
    ) throws IOException {

        final SchemaField schemaField = extraFieldsSchema.getSchemaFieldForGeneralId(
            property.getSchemaId()
        );

        if (schemaField == null) {
            throw new IllegalArgumentException(
                "No schema field found for provided ID: unable to encode property."
            );
        }

        // Only number-typed fields are accepted, because every property carries a Long value.
        if (!(schemaField.getFieldType() instanceof NumberFieldType)) {
            throw new IllegalArgumentException(
                "Schema field of unexpected type found for provided ID: unable to encode property."
            );
        }

        payloadEncoder.pushNumberInEncoder(schemaField.getLocalId(), property.getValue());
    }

    /**
     * An immutable pair of a general schema ID and its Long value, kept until pushProperty
     * resolves the ID against the schema.
     */
    static class LongPayloadProperty {

        private final int schemaId;
        private final Long value;

        LongPayloadProperty(final int schemaId, final Long value) {
            this.schemaId = schemaId;
            this.value = value;
        }

        int getSchemaId() {
            return schemaId;
        }

        Long getValue() {
            return value;
        }

    }
}
