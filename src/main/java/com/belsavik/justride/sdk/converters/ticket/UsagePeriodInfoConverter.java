/*
 * Reads and writes the three usage-period fields of a ticket as one JSON object, using the base
 * converter's boolean and date helpers in both directions.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps UsagePeriodInfo to JSON, with the expiry as ISO 8601 UTC text.
 */
public class UsagePeriodInfoConverter extends TicketBaseConverter<UsagePeriodInfo> {

    private static final String KEY_USAGE_PERIOD_TICKET = "usagePeriodTicket";
    private static final String KEY_IN_USAGE_PERIOD = "inUsagePeriod";
    private static final String KEY_EXPIRY_DATE = "expiryDate";

    UsagePeriodInfoConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, UsagePeriodInfo.class);
    }

    @Nonnull
    @Override
    protected UsagePeriodInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Unlike the other ticket converters, none of these values goes through required(). The
        // two flags use getBoolean rather than getNullableBoolean, and the expiry date is parsed
        // from its text form by getDate.
        return new UsagePeriodInfo(
                getBoolean(jsonObject, KEY_USAGE_PERIOD_TICKET),
                getBoolean(jsonObject, KEY_IN_USAGE_PERIOD),
                getDate(jsonObject, KEY_EXPIRY_DATE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final UsagePeriodInfo usagePeriodInfo)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putBoolean(jsonObject, KEY_USAGE_PERIOD_TICKET, usagePeriodInfo.isUsagePeriodTicket());
        putBoolean(jsonObject, KEY_IN_USAGE_PERIOD, usagePeriodInfo.isInUsagePeriod());
        // The expiry is written by putDate and read back by getDate, so those two helpers must
        // agree on the text format for stored objects to round-trip.
        putDate(jsonObject, KEY_EXPIRY_DATE, usagePeriodInfo.getExpiryDate());
        return jsonObject;
    }
}
