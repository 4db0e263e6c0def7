/*
 * Converts CriticalTicketDetails, an activation count and two epoch timestamps, between JSON and
 * object form. Unlike ActivationDetailsConverter, it does not replace a missing count with zero.
 * All three values pass through the ticket base helpers as read and as held.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.CriticalTicketDetails;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the backed-up CriticalTicketDetails to JSON; absent values stay absent.
 */
public class CriticalTicketDetailsConverter extends TicketBaseConverter<CriticalTicketDetails> {

    private static final String KEY_ACTIVATIONS_COUNT = "activationsCount";
    private static final String KEY_ACTIVATION_START_TIMESTAMP = "activationStartTimestamp";
    private static final String KEY_FIRST_ACTIVATION_TIMESTAMP = "firstActivationTimestamp";

    CriticalTicketDetailsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, CriticalTicketDetails.class);
    }

    @Nonnull
    @Override
    protected CriticalTicketDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // No defaults are applied. For {"activationsCount": 2} the model gets a count of 2, and
        // each timestamp gets whatever getLong returns for a missing key.
        return new CriticalTicketDetails(
                getInteger(jsonObject, KEY_ACTIVATIONS_COUNT),
                getLong(jsonObject, KEY_ACTIVATION_START_TIMESTAMP),
                getLong(jsonObject, KEY_FIRST_ACTIVATION_TIMESTAMP));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(
            @Nonnull final CriticalTicketDetails criticalTicketDetails
    ) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The keys written are exactly the three read above, so output can be read back by this
        // same converter.
        putInteger(jsonObject, KEY_ACTIVATIONS_COUNT, criticalTicketDetails.getActivationsCount());
        putLong(jsonObject, KEY_ACTIVATION_START_TIMESTAMP,
                criticalTicketDetails.getActivationStartTimestamp());
        putLong(jsonObject, KEY_FIRST_ACTIVATION_TIMESTAMP,
                criticalTicketDetails.getFirstActivationTimestamp());
        return jsonObject;
    }
}
