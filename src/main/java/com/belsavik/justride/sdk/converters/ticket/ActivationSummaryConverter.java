/*
 * Converts the public ActivationSummary model between JSON and its object form using the ticket
 * base helpers. Dates are read through getDate and written through putDate. The only field checked
 * on read is activationsUsed, which passes through required together with its key name. Apart from
 * maxActivations and activationDurationMinutes, its keys differ from those of
 * ActivationDetailsConverter, which keeps similar values as epoch timestamps.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps ActivationSummary to JSON, with its dates as ISO 8601 UTC text.
 */
public class ActivationSummaryConverter extends TicketBaseConverter<ActivationSummary> {

    private static final String KEY_ACTIVATIONS_USED = "activationsUsed";
    private static final String KEY_MAX_ACTIVATIONS = "maxActivations";
    private static final String KEY_ACTIVATION_DURATION_MINUTES = "activationDurationMinutes";
    private static final String KEY_ACTIVATION_START = "activationStart";
    private static final String KEY_ACTIVATION_END = "activationEnd";
    private static final String KEY_FIRST_ACTIVATED = "firstActivated";
    private static final String KEY_ELIGIBLE_FOR_IMPLICIT_ACTIVATION = "eligibleForImplicitActivation";

    ActivationSummaryConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, ActivationSummary.class);
    }

    @Nonnull
    @Override
    protected ActivationSummary convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // activationsUsed goes through required with its key name. The other six fields are
        // optional and reach the constructor exactly as the helpers return them.
        return new ActivationSummary(
                required(getInteger(jsonObject, KEY_ACTIVATIONS_USED), KEY_ACTIVATIONS_USED),
                getInteger(jsonObject, KEY_MAX_ACTIVATIONS),
                getInteger(jsonObject, KEY_ACTIVATION_DURATION_MINUTES),
                getDate(jsonObject, KEY_ACTIVATION_START),
                getDate(jsonObject, KEY_ACTIVATION_END),
                getDate(jsonObject, KEY_FIRST_ACTIVATED),
                getBoolean(jsonObject, KEY_ELIGIBLE_FOR_IMPLICIT_ACTIVATION));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ActivationSummary activationSummary)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The keys written are the same seven the reader uses, so output from this method has the
        // shape convertJSONObjectToModel expects.
        putInteger(jsonObject, KEY_ACTIVATIONS_USED, activationSummary.getActivationsUsed());
        putInteger(jsonObject, KEY_MAX_ACTIVATIONS, activationSummary.getMaxActivations());
        putInteger(jsonObject, KEY_ACTIVATION_DURATION_MINUTES,
                activationSummary.getActivationDurationMinutes());
        // The three dates use putDate, the counterpart of the getDate calls on read.
        putDate(jsonObject, KEY_ACTIVATION_START, activationSummary.getActivationStart());
        putDate(jsonObject, KEY_ACTIVATION_END, activationSummary.getActivationEnd());
        putDate(jsonObject, KEY_FIRST_ACTIVATED, activationSummary.getFirstActivated());
        putBoolean(jsonObject, KEY_ELIGIBLE_FOR_IMPLICIT_ACTIVATION,
                activationSummary.isEligibleForImplicitActivation());
        return jsonObject;
    }
}
