/*
 * Reads and writes one ticket's sync record as a flat JSON object, using the getters and putters
 * of TicketBaseConverter. Reading collects the activation start list first and then the three
 * scalar fields. ticketId, state and remainingActivations are each wrapped in required() together
 * with their key name, while a missing list is tolerated. Writing emits the same four keys.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.TicketSyncData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one ticket's TicketSyncData to JSON: its id, state, remaining activations and the epoch
 * millisecond starts of the activations not yet uploaded.
 */
public class TicketSyncDataConverter extends TicketBaseConverter<TicketSyncData> {

    /**
     * Both directions share these four key names, so renaming one changes the wire format for
     * reading and for writing at the same time.
     */
    private static final String KEY_TICKET_ID = "ticketId";
    private static final String KEY_STATE = "state";
    private static final String KEY_REMAINING_ACTIVATIONS = "remainingActivations";
    private static final String KEY_ACTIVATION_STARTS = "activationStarts";

    TicketSyncDataConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TicketSyncData.class);
    }

    @Nonnull
    @Override
    protected TicketSyncData convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // When getLongList gives null, a new empty ArrayList is passed in its place, so
        // TicketSyncData always receives a list. The constructor takes this list first, ahead of
        // the id, the state and the count.
        final List<Long> activationStarts = getLongList(jsonObject, KEY_ACTIVATION_STARTS);
        return new TicketSyncData(
                activationStarts != null ? activationStarts : new ArrayList<Long>(),
                required(getString(jsonObject, KEY_TICKET_ID), KEY_TICKET_ID),
                required(getString(jsonObject, KEY_STATE), KEY_STATE),
                required(getInteger(jsonObject, KEY_REMAINING_ACTIVATIONS), KEY_REMAINING_ACTIVATIONS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketSyncData ticketSyncData)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_TICKET_ID, ticketSyncData.getTicketId());
        putString(jsonObject, KEY_STATE, ticketSyncData.getState());
        putInteger(jsonObject, KEY_REMAINING_ACTIVATIONS, ticketSyncData.getRemainingActivations());
        putJSONArray(jsonObject, KEY_ACTIVATION_STARTS, ticketSyncData.getActivationStarts());
        return jsonObject;
    }
}
