/*
 * Reshapes a history search response into a flat, newest-first list of events. Each hit's doc has
 * the hit's type copied into it and gets a single timestamp field: trip events take it from
 * tripStart and top-ups from serverTimestamp, and those source fields are removed. Hits of any
 * other type are dropped. The doc objects inside the input are changed in place. The result holds
 * the events under "events", plus nextPageId when the input has one.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHistoryTransformer {
    private static final String HITS = "hits";
    private static final String DOC = "doc";

    static final String TYPE = "type";
    static final String TIMESTAMP = "timestamp";
    static final String TRIP_START = "tripStart";
    static final String SERVER_TIMESTAMP = "serverTimestamp";
    static final String NEXT_PAGE_ID = "nextPageId";
    static final String EVENTS = "events";

    /**
     * Transform the history search response to a simplified json
     *
     * @throws JSONException Passes JSONException on from string bodies
     */
    JSONObject transform(final JSONObject jsonObject) throws JSONException {
        final JSONArray hits;
        // A response with no hits gives an empty events array rather than an error.
        if (jsonObject.has(HITS)) {
            hits = jsonObject.getJSONArray(HITS);
        } else {
            hits = new JSONArray();
        }
        List<JSONObject> events = new ArrayList<>();
        for (int i = 0; i < hits.length(); i++) {
            JSONObject object = hits.getJSONObject(i);
            // getString and getJSONObject throw JSONException when a hit lacks type or doc, which
            // ends the whole transform.
            String type = object.getString(TYPE);
            JSONObject doc = object.getJSONObject(DOC);
            doc.put(TYPE, type);
            if (type.equals(TRIP_EVENTS_DOCUMENT_TYPE)) {
                // For example, tripStart 1700 becomes timestamp 1700, and serverTimestamp is also
                // removed so only timestamp remains; a missing tripStart throws JSONException.
                doc.put(TIMESTAMP, doc.getLong(TRIP_START));
                doc.remove(TRIP_START);
                doc.remove(SERVER_TIMESTAMP);
                events.add(doc);
            } else if (type.equals(TOP_UPS_DOCUMENT_TYPE)) {
                doc.put(TIMESTAMP, doc.getLong(SERVER_TIMESTAMP));
                doc.remove(SERVER_TIMESTAMP);
                events.add(doc);
            }
        }
        // Sort the events of this page, newest first
        Collections.sort(events, (o1, o2) ->
                Long.compare(o2.optLong(TIMESTAMP), o1.optLong(TIMESTAMP)));
        JSONObject response = new JSONObject();
        response.put(EVENTS, new JSONArray(events));
        // The output omits nextPageId when the input has none.
        if (jsonObject.has(NEXT_PAGE_ID)) {
            response.put(NEXT_PAGE_ID, jsonObject.getString(NEXT_PAGE_ID));
        }
        return response;
    }

    private static final String TRIP_EVENTS_DOCUMENT_TYPE = "abt.trip_events";
    private static final String TOP_UPS_DOCUMENT_TYPE = "sva.top_ups";
}
