/*
 * Converts a ticket's activation state between JSON and ActivationDetails through the ticket base
 * helpers. Every field is optional on read. The activation count defaults to zero, and the rest
 * are passed on as read. Timestamps are held as longs and the duration as whole minutes. Writing
 * emits every field through the put helper of its type, so the set of keys read and written is the
 * same.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps ActivationDetails to JSON. Timestamps are epoch milliseconds; a missing activation count
 * reads as 0.
 */
public class ActivationDetailsConverter extends TicketBaseConverter<ActivationDetails> {

    private static final String KEY_ACTIVATIONS = "activations";
    private static final String KEY_MAX_ACTIVATIONS = "maxActivations";
    private static final String KEY_ACTIVATION_DURATION_MINUTES = "activationDurationMinutes";
    private static final String KEY_ACTIVATION_START_TIMESTAMP = "activationStartTimestamp";
    private static final String KEY_ACTIVATION_END_TIMESTAMP = "activationEndTimestamp";
    private static final String KEY_FIRST_ACTIVATION_TIMESTAMP = "firstActivationTimestamp";
    private static final String KEY_IMPLICIT_ACTIVATION = "implicitActivation";

    ActivationDetailsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ActivationDetails.class);
    }

    @Nonnull
    @Override
    protected ActivationDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // A missing activations value becomes 0 rather than null. For {"maxActivations": 3} the
        // model gets 0 activations of a maximum of 3.
        final Integer activations = getInteger(jsonObject, KEY_ACTIVATIONS);
        // maxActivations, the duration and the three timestamps get no default. Whatever the
        // helpers return for a missing key is passed to the constructor unchanged, and
        // implicitActivation likewise comes straight from getBoolean.
        return new ActivationDetails(
                activations != null ? activations : 0,
                getInteger(jsonObject, KEY_MAX_ACTIVATIONS),
                getInteger(jsonObject, KEY_ACTIVATION_DURATION_MINUTES),
                getLong(jsonObject, KEY_ACTIVATION_START_TIMESTAMP),
                getLong(jsonObject, KEY_ACTIVATION_END_TIMESTAMP),
                getLong(jsonObject, KEY_FIRST_ACTIVATION_TIMESTAMP),
                getBoolean(jsonObject, KEY_IMPLICIT_ACTIVATION));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ActivationDetails activationDetails)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // After a read, activations holds 0 instead of null. A read followed by a write can
        // therefore emit an activations value that the input lacked.
        putInteger(jsonObject, KEY_ACTIVATIONS, activationDetails.getActivations());
        putInteger(jsonObject, KEY_MAX_ACTIVATIONS, activationDetails.getMaxActivations());
        putInteger(jsonObject, KEY_ACTIVATION_DURATION_MINUTES,
                activationDetails.getActivationDurationMinutes());
        putLong(jsonObject, KEY_ACTIVATION_START_TIMESTAMP,
                activationDetails.getActivationStartTimestamp());
        putLong(jsonObject, KEY_ACTIVATION_END_TIMESTAMP,
                activationDetails.getActivationEndTimestamp());
        putLong(jsonObject, KEY_FIRST_ACTIVATION_TIMESTAMP,
                activationDetails.getFirstActivationTimestamp());
        putBoolean(jsonObject, KEY_IMPLICIT_ACTIVATION, activationDetails.isImplicitActivation());
        return jsonObject;
    }
}
