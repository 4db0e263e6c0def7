/*
 * Converts the stored ticket model to and from the broker's ticket JSON, key by key, with the same
 * constant on both sides so a written ticket reads back field for field. Only id is required;
 * every other field is read with no required wrapper, so partial tickets load. Nested parts such
 * as the validity period, activation details, price, route, composite and payloads go through the
 * converters for their model classes. Lists go through getJSONArray with their element class.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.justride.sdk.internal.models.ticket.Composite;
import com.belsavik.justride.sdk.internal.models.ticket.IdentityInformation;
import com.belsavik.justride.sdk.internal.models.ticket.Route;
import com.belsavik.justride.sdk.internal.models.ticket.Ticket;
import com.belsavik.justride.sdk.internal.models.ticket.TicketState;
import com.belsavik.justride.sdk.internal.models.ticket.TypedPayload;
import com.belsavik.justride.sdk.internal.models.ticket.ValidityPeriod;
import com.belsavik.justride.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.justride.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a Ticket to and from the broker's ticket JSON, the form the ticket files hold. The values
 * worked out when a ticket is loaded are not part of the JSON.
 */
public class TicketConverter extends TicketBaseConverter<Ticket> {

    /**
     * These keys are used by both the broker JSON and the saved ticket files. Renaming one means
     * tickets already saved under the old key read that field as absent, and for id the read fails
     * outright.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_API_VERSION = "apiVersion";
    private static final String KEY_OWNER_ID = "ownerId";
    private static final String KEY_STATE = "state";
    private static final String KEY_FARE_TYPE = "fareType";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_TICKET_STRAPLINE = "ticketStrapline";
    private static final String KEY_TICKET_REGULATIONS = "ticketRegulations";
    private static final String KEY_PURCHASED_TIMESTAMP = "purchasedTimestamp";
    private static final String KEY_FINALIZATION_TIMESTAMP = "finalizationTimestamp";
    private static final String KEY_VALIDITY_PERIOD = "validityPeriod";
    private static final String KEY_ACTIVATION_DETAILS = "activationDetails";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PAYMENT_CARD_INFO = "paymentCardInfo";
    private static final String KEY_SUB_BRAND_ID = "subBrandId";
    private static final String KEY_TICKET_SYMBOL_IDS = "ticketSymbolIds";
    private static final String KEY_DEFAULT_VALIDATION_METHOD = "defaultValidationMethod";
    private static final String KEY_RIDER_TYPE = "riderType";
    private static final String KEY_TRANSPORT_MODES = "transportModes";
    private static final String KEY_TRANSFER_TO = "transferTo";
    private static final String KEY_REQUIRES_FEATURE = "requiresFeature";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_GROUP_SORT_INDEX = "groupSortIndex";
    private static final String KEY_SELF_SERVICE_REFUND_ENABLED = "selfServiceRefundEnabled";
    private static final String KEY_ROUTE = "route";
    private static final String KEY_COMPOSITE = "composite";
    private static final String KEY_IDENTITY_INFORMATION = "identityInformation";
    private static final String KEY_PAYLOADS = "payloads";
    private static final String KEY_EXTERNAL_TICKET_REFERENCE = "externalTicketReference";
    private static final String KEY_ORIGINAL_TICKET_ID = "originalTicketId";

    TicketConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, Ticket.class);
    }

    @Nonnull
    @Override
    protected Ticket convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The arguments are positional and must follow the Ticket constructor's parameter order
        // exactly. Many neighbours share a type, such as several Strings and several Integer
        // lists, so a field inserted in the wrong place still compiles but swaps values. The state
        // text goes to TicketState.parse just as it was read. The timestamps use getLong so that
        // millisecond values keep every digit. selfServiceRefundEnabled uses getNullableBoolean,
        // so an absent flag stays distinct from false.
        return new Ticket(
                required(getString(jsonObject, KEY_ID), KEY_ID),
                getString(jsonObject, KEY_API_VERSION),
                getString(jsonObject, KEY_OWNER_ID),
                TicketState.parse(getString(jsonObject, KEY_STATE)),
                getString(jsonObject, KEY_FARE_TYPE),
                getString(jsonObject, KEY_PRODUCT_NAME),
                getString(jsonObject, KEY_TICKET_STRAPLINE),
                getString(jsonObject, KEY_TICKET_REGULATIONS),
                getLong(jsonObject, KEY_PURCHASED_TIMESTAMP),
                getLong(jsonObject, KEY_FINALIZATION_TIMESTAMP),
                getJSONObject(jsonObject, KEY_VALIDITY_PERIOD, ValidityPeriod.class),
                getJSONObject(jsonObject, KEY_ACTIVATION_DETAILS, ActivationDetails.class),
                getJSONObject(jsonObject, KEY_PRICE, Price.class),
                getJSONArray(jsonObject, KEY_PAYMENT_CARD_INFO, PaymentCardInfo.class),
                getString(jsonObject, KEY_SUB_BRAND_ID),
                getJSONArray(jsonObject, KEY_TICKET_SYMBOL_IDS, String.class),
                getString(jsonObject, KEY_DEFAULT_VALIDATION_METHOD),
                getInteger(jsonObject, KEY_RIDER_TYPE),
                getJSONArray(jsonObject, KEY_TRANSPORT_MODES, Integer.class),
                getJSONArray(jsonObject, KEY_TRANSFER_TO, Integer.class),
                getJSONArray(jsonObject, KEY_REQUIRES_FEATURE, String.class),
                getString(jsonObject, KEY_GROUP_ID),
                getInteger(jsonObject, KEY_GROUP_SORT_INDEX),
                getNullableBoolean(jsonObject, KEY_SELF_SERVICE_REFUND_ENABLED),
                getJSONObject(jsonObject, KEY_ROUTE, Route.class),
                getJSONObject(jsonObject, KEY_COMPOSITE, Composite.class),
                getJSONObject(jsonObject, KEY_IDENTITY_INFORMATION, IdentityInformation.class),
                getJSONArray(jsonObject, KEY_PAYLOADS, TypedPayload.class),
                getString(jsonObject, KEY_EXTERNAL_TICKET_REFERENCE),
                getString(jsonObject, KEY_ORIGINAL_TICKET_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Ticket ticket) throws JSONException {
        // The JSON is rebuilt only from the model's fields, so any broker key this class does not
        // name is dropped on write. RawTicketConverter keeps the whole JSON instead.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_ID, ticket.getId());
        putString(jsonObject, KEY_API_VERSION, ticket.getApiVersion());
        putString(jsonObject, KEY_OWNER_ID, ticket.getOwnerId());
        // The state is written as the text its getBrokerName returns, and on read the same key's
        // text goes to TicketState.parse. getState() must be non-null here, since a method is
        // called on it.
        putString(jsonObject, KEY_STATE, ticket.getState().getBrokerName());
        putString(jsonObject, KEY_FARE_TYPE, ticket.getFareType());
        putString(jsonObject, KEY_PRODUCT_NAME, ticket.getProductName());
        putString(jsonObject, KEY_TICKET_STRAPLINE, ticket.getTicketStrapline());
        putString(jsonObject, KEY_TICKET_REGULATIONS, ticket.getTicketRegulations());
        // Timestamps go through putLong, matching getLong on read, so epoch milliseconds are never
        // cut down to int range.
        putLong(jsonObject, KEY_PURCHASED_TIMESTAMP, ticket.getPurchasedTimestamp());
        putLong(jsonObject, KEY_FINALIZATION_TIMESTAMP, ticket.getFinalizationTimestamp());
        putJSONObject(jsonObject, KEY_VALIDITY_PERIOD, ticket.getValidityPeriod());
        putJSONObject(jsonObject, KEY_ACTIVATION_DETAILS, ticket.getActivationDetails());
        putJSONObject(jsonObject, KEY_PRICE, ticket.getPrice());
        // paymentCardInfo is a list stored under a singular key. Each element is written by the
        // converter for PaymentCardInfo, the same class named on read.
        putJSONArray(jsonObject, KEY_PAYMENT_CARD_INFO, ticket.getPaymentCardInfo());
        putString(jsonObject, KEY_SUB_BRAND_ID, ticket.getSubBrandId());
        putJSONArray(jsonObject, KEY_TICKET_SYMBOL_IDS, ticket.getTicketSymbolIds());
        putString(jsonObject, KEY_DEFAULT_VALIDATION_METHOD, ticket.getDefaultValidationMethod());
        putInteger(jsonObject, KEY_RIDER_TYPE, ticket.getRiderType());
        // transportModes and transferTo are Integer lists on both sides, named by Integer.class on
        // read.
        putJSONArray(jsonObject, KEY_TRANSPORT_MODES, ticket.getTransportModes());
        putJSONArray(jsonObject, KEY_TRANSFER_TO, ticket.getTransferTo());
        putJSONArray(jsonObject, KEY_REQUIRES_FEATURE, ticket.getRequiresFeature());
        putString(jsonObject, KEY_GROUP_ID, ticket.getGroupId());
        putInteger(jsonObject, KEY_GROUP_SORT_INDEX, ticket.getGroupSortIndex());
        // putNullableBoolean leaves the key out for a null flag, so an unset
        // selfServiceRefundEnabled stays distinct from false across a save and a load.
        putNullableBoolean(jsonObject, KEY_SELF_SERVICE_REFUND_ENABLED, ticket.getSelfServiceRefundEnabled());
        putJSONObject(jsonObject, KEY_ROUTE, ticket.getRoute());
        putJSONObject(jsonObject, KEY_COMPOSITE, ticket.getComposite());
        putJSONObject(jsonObject, KEY_IDENTITY_INFORMATION, ticket.getIdentityInformation());
        putJSONArray(jsonObject, KEY_PAYLOADS, ticket.getPayloads());
        putString(jsonObject, KEY_EXTERNAL_TICKET_REFERENCE, ticket.getExternalTicketReference());
        // externalTicketReference and originalTicketId are plain optional strings with no check on
        // either side.
        putString(jsonObject, KEY_ORIGINAL_TICKET_ID, ticket.getOriginalTicketId());
        return jsonObject;
    }
}
