/*
 * Converts the metadata for locally stored tickets between JSON and object form: a list of ticket
 * ids, a storage version number and the last synchronisation time. Ids are read as a JSON array of
 * strings through getJSONArray with String as the element class, and written back with
 * putJSONArray. The storage version gets no default, unlike the ids and the timestamp.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.LocalTicketsMetadata;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the LocalTicketsMetadata file to JSON. Absent ids read as none and an absent last
 * synchronisation time as 0.
 */
public class LocalTicketsMetadataConverter extends TicketBaseConverter<LocalTicketsMetadata> {

    private static final String KEY_TICKET_IDS = "ticketIds";
    private static final String KEY_TICKET_STORAGE_VERSION = "ticketStorageVersion";
    private static final String KEY_LAST_SYNCHRONISATION_TIMESTAMP = "lastSynchronisationTimestamp";

    LocalTicketsMetadataConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, LocalTicketsMetadata.class);
    }

    @Nonnull
    @Override
    protected LocalTicketsMetadata convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // A missing ticketIds array gives null here. It is replaced by a new ArrayList, so the
        // list handed to the model is mutable even when the input had no ids.
        final List<String> ticketIds = getJSONArray(jsonObject, KEY_TICKET_IDS, String.class);
        // Kept as a boxed Long so that a missing value can be detected before it falls back to 0L
        // below.
        final Long lastSynchronisationTimestamp =
                getLong(jsonObject, KEY_LAST_SYNCHRONISATION_TIMESTAMP);
        // ticketStorageVersion is passed on as read. A file without it yields whatever getInteger
        // returns for a missing key.
        return new LocalTicketsMetadata(
                ticketIds != null ? ticketIds : new ArrayList<String>(),
                getInteger(jsonObject, KEY_TICKET_STORAGE_VERSION),
                lastSynchronisationTimestamp != null ? lastSynchronisationTimestamp : 0L);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(
            @Nonnull final LocalTicketsMetadata localTicketsMetadata
    ) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The id list, version and timestamp are written under the same three keys the reader
        // uses.
        putJSONArray(jsonObject, KEY_TICKET_IDS, localTicketsMetadata.getTicketIds());
        putInteger(jsonObject, KEY_TICKET_STORAGE_VERSION,
                localTicketsMetadata.getTicketStorageVersion());
        putLong(jsonObject, KEY_LAST_SYNCHRONISATION_TIMESTAMP,
                localTicketsMetadata.getLastSynchronisationTimestamp());
        return jsonObject;
    }
}
