/*
 * Converts the ticket details model, the view of a ticket given to the universal ticket templates,
 * to and from JSON. On read it requires the fields the model cannot be built without, such as
 * fareType, most dates, price, formattedPrice, activationSummary and usagePeriodInfo. Any absent
 * list becomes an empty one, so a TicketDetails read here never holds a null list. Nested
 * summaries, stations and payment cards go through the converters for their model classes. Several
 * keys differ from the broker ticket form, so this JSON is not interchangeable with
 * TicketConverter's.
 */
package com.belsavik.justride.sdk.converters.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.models.ticket.ActivationSummary;
import com.belsavik.justride.sdk.models.ticket.BarcodeSummary;
import com.belsavik.justride.sdk.models.ticket.CompositeProductDetails;
import com.belsavik.justride.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.justride.sdk.models.ticket.Price;
import com.belsavik.justride.sdk.models.ticket.TicketDetails;
import com.belsavik.justride.sdk.models.ticket.UsagePeriodInfo;
import com.belsavik.justride.sdk.models.ticket.ValidationMethod;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps TicketDetails to the JSON the universal ticket templates read: dates as ISO 8601 UTC text,
 * absent lists as empty.
 */
public class TicketDetailsConverter extends TicketBaseConverter<TicketDetails> {

    /**
     * These keys are template-facing and differ from the broker ticket keys in places, e.g.
     * finalisationDate, ticketSymbols, requiresFeatures, paymentDetails and
     * availableTransferModes. A key here must match what the templates read, not what
     * TicketConverter writes.
     */
    private static final String KEY_FARE_TYPE = "fareType";
    private static final String KEY_FINALISATION_DATE = "finalisationDate";
    private static final String KEY_EXPECTED_FINALISATION_DATE = "expectedFinalisationDate";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_STATE = "state";
    private static final String KEY_TICKET_ID = "ticketId";
    private static final String KEY_TICKET_STRAPLINE = "ticketStrapline";
    private static final String KEY_TICKET_SYMBOLS = "ticketSymbols";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_GROUP_SORT_INDEX = "groupSortIndex";
    private static final String KEY_VALID_FROM = "validFrom";
    private static final String KEY_VALID_TO = "validTo";
    private static final String KEY_PRODUCT_DISPLAY_NAME = "productDisplayName";
    private static final String KEY_PURCHASED_DATE = "purchasedDate";
    private static final String KEY_ACTIVATION_SUMMARY = "activationSummary";
    private static final String KEY_ORIGIN = "origin";
    private static final String KEY_VIA_STATIONS = "viaStations";
    private static final String KEY_DESTINATION = "destination";
    private static final String KEY_COMPOSITE_PRODUCT = "compositeProduct";
    private static final String KEY_PRICE = "price";
    private static final String KEY_FORMATTED_PRICE = "formattedPrice";
    private static final String KEY_PAYMENT_DETAILS = "paymentDetails";
    private static final String KEY_SELF_SERVICE_REFUND_ENABLED = "selfServiceRefundEnabled";
    private static final String KEY_REQUIRES_FEATURES = "requiresFeatures";
    private static final String KEY_REGULATIONS = "regulations";
    private static final String KEY_PROOF_OF_ENTITLEMENT = "proofOfEntitlement";
    private static final String KEY_SUB_BRAND_ID = "subBrandId";
    private static final String KEY_DEFAULT_VALIDATION_METHOD = "defaultValidationMethod";
    private static final String KEY_RIDER_TYPE = "riderType";
    private static final String KEY_TRANSPORT_MODES = "transportModes";
    private static final String KEY_AVAILABLE_TRANSFER_MODES = "availableTransferModes";
    private static final String KEY_SELECTED_FOR_VALIDATION = "selectedForValidation";
    private static final String KEY_BARCODE_SUMMARIES = "barcodeSummaries";
    private static final String KEY_EXTERNAL_TICKET_REFERENCE = "externalTicketReference";
    private static final String KEY_ORIGINAL_TICKET_ID = "originalTicketId";
    private static final String KEY_USAGE_PERIOD_INFO = "usagePeriodInfo";

    TicketDetailsConverter(@Nonnull final JsonConverter jsonConverter) {
        super(jsonConverter, TicketDetails.class);
    }

    @Nonnull
    @Override
    protected TicketDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // The arguments follow the TicketDetails constructor order. required wraps 13 of them, so
        // JSON missing, say, formattedPrice throws "No value for formattedPrice." and no partial
        // details are built. finalisationDate is optional while expectedFinalisationDate is
        // required. Origin, destination and compositeProduct may be absent. state stays plain text
        // here rather than a TicketState. The default validation method text goes to
        // ValidationMethod.parse just as it was read, possibly null.
        return new TicketDetails(
                required(getString(jsonObject, KEY_FARE_TYPE), KEY_FARE_TYPE),
                getDate(jsonObject, KEY_FINALISATION_DATE),
                required(getDate(jsonObject, KEY_EXPECTED_FINALISATION_DATE), KEY_EXPECTED_FINALISATION_DATE),
                required(getString(jsonObject, KEY_PRODUCT_NAME), KEY_PRODUCT_NAME),
                required(getString(jsonObject, KEY_STATE), KEY_STATE),
                required(getString(jsonObject, KEY_TICKET_ID), KEY_TICKET_ID),
                getString(jsonObject, KEY_TICKET_STRAPLINE),
                listOrEmpty(getJSONArray(jsonObject, KEY_TICKET_SYMBOLS, String.class)),
                getString(jsonObject, KEY_GROUP_ID),
                getInteger(jsonObject, KEY_GROUP_SORT_INDEX),
                required(getDate(jsonObject, KEY_VALID_FROM), KEY_VALID_FROM),
                required(getDate(jsonObject, KEY_VALID_TO), KEY_VALID_TO),
                required(getString(jsonObject, KEY_PRODUCT_DISPLAY_NAME), KEY_PRODUCT_DISPLAY_NAME),
                required(getDate(jsonObject, KEY_PURCHASED_DATE), KEY_PURCHASED_DATE),
                required(getJSONObject(jsonObject, KEY_ACTIVATION_SUMMARY, ActivationSummary.class), KEY_ACTIVATION_SUMMARY),
                getJSONObject(jsonObject, KEY_ORIGIN, Station.class),
                listOrEmpty(getJSONArray(jsonObject, KEY_VIA_STATIONS, Station.class)),
                getJSONObject(jsonObject, KEY_DESTINATION, Station.class),
                getJSONObject(jsonObject, KEY_COMPOSITE_PRODUCT, CompositeProductDetails.class),
                required(getJSONObject(jsonObject, KEY_PRICE, Price.class), KEY_PRICE),
                required(getString(jsonObject, KEY_FORMATTED_PRICE), KEY_FORMATTED_PRICE),
                listOrEmpty(getJSONArray(jsonObject, KEY_PAYMENT_DETAILS, PaymentCardInfo.class)),
                getBoolean(jsonObject, KEY_SELF_SERVICE_REFUND_ENABLED),
                listOrEmpty(getJSONArray(jsonObject, KEY_REQUIRES_FEATURES, String.class)),
                getString(jsonObject, KEY_REGULATIONS),
                getString(jsonObject, KEY_PROOF_OF_ENTITLEMENT),
                getString(jsonObject, KEY_SUB_BRAND_ID),
                ValidationMethod.parse(getString(jsonObject, KEY_DEFAULT_VALIDATION_METHOD)),
                getInteger(jsonObject, KEY_RIDER_TYPE),
                listOrEmpty(getJSONArray(jsonObject, KEY_TRANSPORT_MODES, Integer.class)),
                listOrEmpty(getJSONArray(jsonObject, KEY_AVAILABLE_TRANSFER_MODES, Integer.class)),
                getBoolean(jsonObject, KEY_SELECTED_FOR_VALIDATION),
                listOrEmpty(getJSONArray(jsonObject, KEY_BARCODE_SUMMARIES, BarcodeSummary.class)),
                getString(jsonObject, KEY_EXTERNAL_TICKET_REFERENCE),
                getString(jsonObject, KEY_ORIGINAL_TICKET_ID),
                required(getJSONObject(jsonObject, KEY_USAGE_PERIOD_INFO, UsagePeriodInfo.class), KEY_USAGE_PERIOD_INFO));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketDetails ticketDetails)
            throws JSONException {
        // The JSON is rebuilt from the model alone, so any key this class does not name is not
        // carried across a read and write.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_FARE_TYPE, ticketDetails.getFareType());
        // finalisationDate may be null in the model, because the read side does not require it,
        // while the expected finalisation date is always set after a read.
        putDate(jsonObject, KEY_FINALISATION_DATE, ticketDetails.getFinalisationDate());
        putDate(jsonObject, KEY_EXPECTED_FINALISATION_DATE,
                ticketDetails.getExpectedFinalisationDate());
        putString(jsonObject, KEY_PRODUCT_NAME, ticketDetails.getProductName());
        putString(jsonObject, KEY_STATE, ticketDetails.getState());
        putString(jsonObject, KEY_TICKET_ID, ticketDetails.getTicketId());
        putString(jsonObject, KEY_TICKET_STRAPLINE, ticketDetails.getTicketStrapline());
        // Lists from a read are never null because listOrEmpty replaced any absent one. A model
        // built elsewhere is not covered by that.
        putJSONArray(jsonObject, KEY_TICKET_SYMBOLS, ticketDetails.getTicketSymbols());
        putString(jsonObject, KEY_GROUP_ID, ticketDetails.getGroupId());
        putInteger(jsonObject, KEY_GROUP_SORT_INDEX, ticketDetails.getGroupSortIndex());
        putDate(jsonObject, KEY_VALID_FROM, ticketDetails.getValidFrom());
        putDate(jsonObject, KEY_VALID_TO, ticketDetails.getValidTo());
        putString(jsonObject, KEY_PRODUCT_DISPLAY_NAME, ticketDetails.getProductDisplayName());
        putDate(jsonObject, KEY_PURCHASED_DATE, ticketDetails.getPurchasedDate());
        putJSONObject(jsonObject, KEY_ACTIVATION_SUMMARY, ticketDetails.getActivationSummary());
        // Origin and destination may be null, e.g. for a ticket with no route. Via stations come
        // from listOrEmpty on read and so are a list even then.
        putJSONObject(jsonObject, KEY_ORIGIN, ticketDetails.getOrigin());
        putJSONArray(jsonObject, KEY_VIA_STATIONS, ticketDetails.getViaStations());
        putJSONObject(jsonObject, KEY_DESTINATION, ticketDetails.getDestination());
        putJSONObject(jsonObject, KEY_COMPOSITE_PRODUCT, ticketDetails.getCompositeProduct());
        putJSONObject(jsonObject, KEY_PRICE, ticketDetails.getPrice());
        putString(jsonObject, KEY_FORMATTED_PRICE, ticketDetails.getFormattedPrice());
        putJSONArray(jsonObject, KEY_PAYMENT_DETAILS, ticketDetails.getPaymentDetails());
        // This pairs putBoolean with getBoolean on read. TicketConverter differs: it keeps this
        // flag nullable with putNullableBoolean.
        putBoolean(jsonObject, KEY_SELF_SERVICE_REFUND_ENABLED,
                ticketDetails.isSelfServiceRefundEnabled());
        putJSONArray(jsonObject, KEY_REQUIRES_FEATURES, ticketDetails.getRequiresFeatures());
        putString(jsonObject, KEY_REGULATIONS, ticketDetails.getRegulations());
        putString(jsonObject, KEY_PROOF_OF_ENTITLEMENT, ticketDetails.getProofOfEntitlement());
        putString(jsonObject, KEY_SUB_BRAND_ID, ticketDetails.getSubBrandId());
        // name() is called on the model's validation method, so it must be non-null when writing.
        // On read the text goes through ValidationMethod.parse rather than valueOf.
        putString(jsonObject, KEY_DEFAULT_VALIDATION_METHOD,
                ticketDetails.getDefaultValidationMethod().name());
        putInteger(jsonObject, KEY_RIDER_TYPE, ticketDetails.getRiderType());
        putJSONArray(jsonObject, KEY_TRANSPORT_MODES, ticketDetails.getTransportModes());
        putJSONArray(jsonObject, KEY_AVAILABLE_TRANSFER_MODES,
                ticketDetails.getAvailableTransferModes());
        putBoolean(jsonObject, KEY_SELECTED_FOR_VALIDATION,
                ticketDetails.isSelectedForValidation());
        putJSONArray(jsonObject, KEY_BARCODE_SUMMARIES, ticketDetails.getBarcodeSummaries());
        putString(jsonObject, KEY_EXTERNAL_TICKET_REFERENCE,
                ticketDetails.getExternalTicketReference());
        putString(jsonObject, KEY_ORIGINAL_TICKET_ID, ticketDetails.getOriginalTicketId());
        // The read side requires usagePeriodInfo, so its JSON reads back only if the model's usage
        // period info is non-null.
        putJSONObject(jsonObject, KEY_USAGE_PERIOD_INFO, ticketDetails.getUsagePeriodInfo());
        return jsonObject;
    }

    /**
     * Returns the given list itself when it is non-null, and a new ArrayList otherwise. Each
     * absent list therefore gets its own mutable empty list rather than a shared one; e.g. no
     * viaStations key gives an empty list of stations.
     */
    @Nonnull
    private static <T> List<T> listOrEmpty(@Nullable final List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }
}
