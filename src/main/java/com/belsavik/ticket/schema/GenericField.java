/*
 * Each constant pairs a payload field with the default FieldType for its value: a string, a number
 * or a byte array. Only UNRECOGNIZED has no type. Besides ticket data such as stations, validity
 * and activation times, riders and price, the enum also lists device settings named CONFIG_. The
 * position of each constant matters: UNRECOGNIZED is 0, ISSUER is 1, E_TICKET_NUMBER is 2, and so
 * on down the list.
 */
package com.belsavik.ticket.schema;

import com.belsavik.ticket.schema.field.type.ByteArrayFieldType;
import com.belsavik.ticket.schema.field.type.FieldType;
import com.belsavik.ticket.schema.field.type.NumberFieldType;
import com.belsavik.ticket.schema.field.type.StringFieldType;

import javax.annotation.Nullable;

/**
 * The fields any travel ticket payload may carry. A field's general id is its ordinal, so new
 * fields go at the end only.
 */
public enum GenericField {
    /**
     * Ordinal 0. Its null type means callers must check getDefaultFieldType for null before using
     * the result.
     */
    UNRECOGNIZED(null),
    /**
     * Every constant builds its own FieldType instance, so no two constants share one.
     */
    ISSUER(new StringFieldType()),
    E_TICKET_NUMBER(new StringFieldType()),
    PRODUCT_ID_STRING(new StringFieldType()),
    FROM_STATION_STRING(new StringFieldType()),
    TO_STATION_STRING(new StringFieldType()),
    FROM_TO_STATION_STRING(new StringFieldType()),
    LINE(new StringFieldType()),
    ZONE(new StringFieldType()),
    USES_PERMITTED(new NumberFieldType()),
    DEPART_TIME(new NumberFieldType()),
    /**
     * Packed forms like this one and UTC forms like PURCHASE_UTC_DATE_TIME are separate constants
     * with separate ordinals, both typed as numbers.
     */
    VALIDITY_START_PACKED_DATE_TIME(new NumberFieldType()),
    VALIDITY_DURATION_DAYS(new NumberFieldType()),
    PURCHASE_PACKED_DATE_TIME(new NumberFieldType()),
    PRICE(new NumberFieldType()),
    DISCOUNT_CODE_NUMBER(new NumberFieldType()),
    CARD_LAST_FOUR_DIGITS(new NumberFieldType()),
    CARDHOLDER_NAME(new StringFieldType()),
    NUM_OF_PEOPLE(new NumberFieldType()),
    /**
     * Byte array fields such as this one, IDENTITY_INFORMATION and the PERIOD fields hold raw
     * bytes, with no number or string conversion.
     */
    RSA_IMPL(new ByteArrayFieldType()),
    AGE_TYPE(new NumberFieldType()),
    RAILCARD_NAME(new StringFieldType()),
    TRAVEL_CLASS_TYPE(new NumberFieldType()),
    TRAVEL_DIRECTION(new NumberFieldType()),
    PURCHASE_UTC_DATE_TIME(new NumberFieldType()),
    PURCHASE_REFERENCE(new StringFieldType()),
    PASSENGER_ID(new StringFieldType()),
    ROUTE_CODE_NUMBER(new NumberFieldType()),
    FARE_RESTRICTIONS(new StringFieldType()),
    NUM_RIDERS_CLIENT_ENCODED(new NumberFieldType()),
    ACTIVATION_START_UTC_DATE_TIME(new NumberFieldType()),
    DEVICE_UTC_DATE_TIME(new NumberFieldType()),
    GEO_LATITUDE(new NumberFieldType()),
    GEO_LONGITUDE(new NumberFieldType()),
    USES_LEFT(new NumberFieldType()),
    VALIDITY_EXPIRY_PACKED_DATE_TIME(new NumberFieldType()),
    ACTIVATION_DURATION_MINS(new NumberFieldType()),
    ACTIVATION_EXPIRY_UTC_DATE_TIME(new NumberFieldType()),
    SEAT_NUMBER_STRING(new StringFieldType()),
    /**
     * Unlike the single date-time fields, this one is typed as a byte array.
     */
    VALIDITY_PERIOD_PACKED_DATE_TIMES(new ByteArrayFieldType()),
    /**
     * The CONFIG_ constants are not one unbroken block: ticket fields such as
     * VALIDITY_DURATION_MINS come after them, because order follows when each was added, not the
     * topic.
     */
    CONFIG_USERNAME(new StringFieldType()),
    CONFIG_PASSWORD(new StringFieldType()),
    CONFIG_BARCODE(new StringFieldType()),
    CONFIG_BRAND(new StringFieldType()),
    CONFIG_TVD_URL(new StringFieldType()),
    CONFIG_AUTH_URL(new StringFieldType()),
    CONFIG_METADATA_URL(new StringFieldType()),
    CONFIG_LOCATION(new StringFieldType()),
    CONFIG_DIRECTION(new StringFieldType()),
    CONFIG_VEHICLE_CODE(new StringFieldType()),
    VALIDITY_DURATION_MINS(new NumberFieldType()),
    USE_PERIOD_SPECIFICATION_BYTE_ARRAY(new ByteArrayFieldType()),
    FROM_STATION_NUMBER(new NumberFieldType()),
    VIA_STATION_NUMBER(new NumberFieldType()),
    TO_STATION_NUMBER(new NumberFieldType()),
    EMAIL_ADDRESS(new StringFieldType()),
    USES_COUNT(new NumberFieldType()),
    NUM_RIDERS_SERVER_ENCODED(new NumberFieldType()),
    NUM_TICKETS_IN_PURCHASED_PRODUCT(new NumberFieldType()),
    PARENT_PRODUCT_ID_STRING(new StringFieldType()),
    PRODUCT_ID_NUMBER(new NumberFieldType()),
    MODE_OF_TRANSPORT(new NumberFieldType()),
    IDENTITY_INFORMATION(new ByteArrayFieldType()),
    USE_PERIOD_EXPIRY_UTC_DATE_TIME(new NumberFieldType()),
    UNIQUE_USER_ID_STRING(new StringFieldType()),
    VALIDITY_START_UTC_DATE_TIME(new NumberFieldType()),
    VALIDITY_EXPIRY_UTC_DATE_TIME(new NumberFieldType()),
    VALIDITY_PERIOD_UTC_DATE_TIMES(new ByteArrayFieldType()),
    SERVICE_NUMBER_STRING(new StringFieldType()),
    COUPON_TYPE_NUMBER(new NumberFieldType()),
    CUSTOMER_PRODUCT_REFERENCE_STRING(new StringFieldType()),
    FROM_STATION_EXTERNAL_STRING(new StringFieldType()),
    TO_STATION_EXTERNAL_STRING(new StringFieldType()),
    CONFIG_NETWORK_INTERFACE_NAME(new StringFieldType()),
    /**
     * On/off settings like this one are typed as numbers, since there are only three field types
     * and none of them is boolean.
     */
    CONFIG_NETWORK_INTERFACE_ENABLED(new NumberFieldType()),
    CONFIG_DHCP(new NumberFieldType()),
    CONFIG_IP_ADDRESS(new StringFieldType()),
    CONFIG_NETMASK(new StringFieldType()),
    CONFIG_NETWORK_BRIDGED(new NumberFieldType()),
    CONFIG_NETWORK_ROUTE_PRIORITY(new NumberFieldType()),
    CONFIG_ACCESS_POINT_NAME(new StringFieldType()),
    CONFIG_ACCESS_POINT_USERNAME(new StringFieldType()),
    CONFIG_ACCESS_POINT_PASSWORD(new StringFieldType()),
    CONFIG_SSID(new StringFieldType()),
    CONFIG_WIFI_PASSWORD(new StringFieldType()),
    CONFIG_WIFI_HOTSPOT(new NumberFieldType()),
    CONFIG_SSID_HIDDEN(new NumberFieldType()),
    CONFIG_DEFAULT_GATEWAY(new StringFieldType()),
    CONFIG_DNS_SERVER_1(new StringFieldType()),
    CONFIG_DNS_SERVER_2(new StringFieldType()),
    CONFIG_SEARCH_DOMAIN(new StringFieldType()),
    CONFIG_RESET_CREDENTIALS(new NumberFieldType()),
    CONFIG_DEVICE_TYPE(new NumberFieldType()),
    CONFIG_OPERATING_MODE(new NumberFieldType()),
    CONFIG_USE_MTA_INTEGRATION_BOARD(new NumberFieldType()),
    CONFIG_AVL_ENDPOINT(new StringFieldType()),
    /**
     * Ticket fields start again here after the second run of CONFIG_ constants, at ordinals that
     * cannot be changed.
     */
    FREE_USE_STRING(new StringFieldType()),
    EXTRA_FIELD_SCHEMA_VERSION(new NumberFieldType()),
    RAILCARD_CODE(new StringFieldType()),
    RAILCARD_NUMBER(new StringFieldType()),
    SELLING_MACHINE_TYPE(new NumberFieldType()),
    SELLING_STATION_STRING(new StringFieldType()),
    SELLING_MACHINE_NUMBER(new NumberFieldType()),
    SELLING_TRANSACTION_NUMBER(new NumberFieldType()),
    ISSUE_VERSION_NUMBER(new NumberFieldType()),
    MEDIA_CHANNEL(new NumberFieldType()),
    USE_PERIOD_START_UTC_DATE_TIME(new NumberFieldType()),
    OPERATOR(new StringFieldType()),
    INTEROP(new NumberFieldType()),
    BIN_IN_ACCEPTED_RANGE(new NumberFieldType()),
    CONFIG_SCREEN_ROTATION(new NumberFieldType()),
    SCHEMA_VERSION(new NumberFieldType()),
    /**
     * Currently the last constant. A new field goes after it, which means moving the semicolon.
     * Inserting one anywhere earlier shifts the ordinal of every constant that follows.
     */
    EMV_TRANSACTION_SUCCESS(new NumberFieldType());

    /**
     * Null for UNRECOGNIZED, which stands for a field id no value here has.
     */
    @Nullable
    private final FieldType defaultFieldType;

    /**
     * Enum constructors are implicitly private, so the list above is the complete, fixed set of
     * values.
     */
    GenericField(@Nullable final FieldType defaultFieldType) {
        this.defaultFieldType = defaultFieldType;
    }

    @Nullable
    public FieldType getDefaultFieldType() {
        // Returns the same instance on every call, for the life of the enum constant.
        return defaultFieldType;
    }
}
