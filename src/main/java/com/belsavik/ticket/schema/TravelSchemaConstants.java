/*
 * Keeps one process-wide table from integer field ids to FieldType values, where each id is the
 * ordinal of a GenericField constant. The table is built once during class initialisation by
 * initialiseFieldIdToFieldTypeMap, seeded with each constant's default type. Every later lookup,
 * override and id listing goes through that same static map. getFieldTypeForGenericField turns an
 * enum constant into its ordinal and delegates to getFieldTypeForFieldId, so enum-based and
 * raw-int callers see identical results. setFieldTypeForFieldId changes the shared table for all
 * later callers, and getCompleteFieldIdsArray reports whatever keys are present when it runs.
 */
package com.belsavik.ticket.schema;

import com.belsavik.ticket.schema.field.type.FieldType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members. The map field is declared before the id constants, so it is built
 * first in textual initialisation order, though none of the constants read it.
 */
public class TravelSchemaConstants {

    /* Constants */

    private static final Map<Integer, FieldType> fieldIdToFieldTypeMap = initialiseFieldIdToFieldTypeMap();

    /**
     * Returns the type currently stored for the field's ordinal. It returns null when the map has
     * no entry for that ordinal or the stored value is itself null. Example: after
     * setFieldTypeForFieldId(GenericField.PRICE.ordinal(), t), this returns t for PRICE instead of
     * its default type.
     */
    public static FieldType getFieldTypeForGenericField(final GenericField field) {
        try {
            // A null field throws NullPointerException here, and only IllegalArgumentException is
            // caught below, so that exception reaches the caller.
            final int fieldId = field.ordinal();
            // Uses the same ordinal-based key that initialiseFieldIdToFieldTypeMap stored, so
            // every enum constant finds its seeded entry unless it has been overridden.
            return getFieldTypeForFieldId(fieldId);
        } catch (final IllegalArgumentException e) {
            // Do nothing. The field type will be returned as null.
        }
        // Reached only when the catch block ran; a lookup miss already returns null from the
        // return inside the try.
        return null;
    }

    /* Raw field id constants */

    @Deprecated
    public static final int GENERIC_UNRECOGNIZED_FIELD_ID = GenericField.UNRECOGNIZED.ordinal();
    /**
     * Each constant is the zero-based position of the named constant in GenericField's
     * declaration. Inserting, removing or reordering enum constants therefore shifts these values,
     * together with the map keys.
     */
    @Deprecated
    public static final int GENERIC_ISSUER_FIELD_ID = GenericField.ISSUER.ordinal();
    /**
     * These fields call ordinal(), so they are not compile-time constants. Other classes read them
     * at run time instead of copying a fixed number into their own code, which means a reordered
     * enum is picked up without recompiling callers, and none of these can serve as a case label
     * in a switch.
     */
    @Deprecated
    public static final int GENERIC_E_TICKET_NUMBER_FIELD_ID = GenericField.E_TICKET_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_PRODUCT_ID_STRING_FIELD_ID = GenericField.PRODUCT_ID_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_FROM_STATION_STRING_FIELD_ID = GenericField.FROM_STATION_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_TO_STATION_STRING_FIELD_ID = GenericField.TO_STATION_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_FROM_TO_STATION_STRING_FIELD_ID = GenericField.FROM_TO_STATION_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_LINE_FIELD_ID = GenericField.LINE.ordinal();
    @Deprecated
    public static final int GENERIC_ZONE_FIELD_ID = GenericField.ZONE.ordinal();
    @Deprecated
    public static final int GENERIC_USES_PERMITTED_FIELD_ID = GenericField.USES_PERMITTED.ordinal();
    @Deprecated
    public static final int GENERIC_DEPART_TIME_FIELD_ID = GenericField.DEPART_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_VALIDITY_START_PACKED_DATE_TIME_FIELD_ID = GenericField.VALIDITY_START_PACKED_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_VALIDITY_DURATION_DAYS_FIELD_ID = GenericField.VALIDITY_DURATION_DAYS.ordinal();
    @Deprecated
    public static final int GENERIC_PURCHASE_PACKED_DATE_TIME_FIELD_ID = GenericField.PURCHASE_PACKED_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_PRICE_FIELD_ID = GenericField.PRICE.ordinal();
    @Deprecated
    public static final int GENERIC_DISCOUNT_CODE_NUMBER_FIELD_ID = GenericField.DISCOUNT_CODE_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_CARD_LAST_FOUR_DIGITS_FIELD_ID = GenericField.CARD_LAST_FOUR_DIGITS.ordinal();
    @Deprecated
    public static final int GENERIC_CARDHOLDER_NAME_FIELD_ID = GenericField.CARDHOLDER_NAME.ordinal();
    @Deprecated
    public static final int GENERIC_NUM_OF_PEOPLE_FIELD_ID = GenericField.NUM_OF_PEOPLE.ordinal();
    @Deprecated
    public static final int GENERIC_RSA_IMPL_FIELD_ID = GenericField.RSA_IMPL.ordinal();
    @Deprecated
    public static final int GENERIC_AGE_TYPE_FIELD_ID = GenericField.AGE_TYPE.ordinal();
    @Deprecated
    public static final int GENERIC_RAILCARD_NAME_FIELD_ID = GenericField.RAILCARD_NAME.ordinal();
    @Deprecated
    public static final int GENERIC_TRAVEL_CLASS_TYPE_FIELD_ID = GenericField.TRAVEL_CLASS_TYPE.ordinal();
    @Deprecated
    public static final int GENERIC_TRAVEL_DIRECTION_FIELD_ID = GenericField.TRAVEL_DIRECTION.ordinal();
    @Deprecated
    public static final int GENERIC_PURCHASE_UTC_DATE_TIME_FIELD_ID = GenericField.PURCHASE_UTC_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_PURCHASE_REFERENCE_FIELD_ID = GenericField.PURCHASE_REFERENCE.ordinal();
    @Deprecated
    public static final int GENERIC_PASSENGER_ID_FIELD_ID = GenericField.PASSENGER_ID.ordinal();
    @Deprecated
    public static final int GENERIC_ROUTE_CODE_NUMBER_FIELD_ID = GenericField.ROUTE_CODE_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_FARE_RESTRICTIONS_FIELD_ID = GenericField.FARE_RESTRICTIONS.ordinal();
    @Deprecated
    public static final int GENERIC_NUM_RIDERS_CLIENT_ENCODED_FIELD_ID = GenericField.NUM_RIDERS_CLIENT_ENCODED.ordinal();
    @Deprecated
    public static final int GENERIC_ACTIVATION_START_UTC_DATE_TIME_FIELD_ID = GenericField.ACTIVATION_START_UTC_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_DEVICE_UTC_DATE_TIME_FIELD_ID = GenericField.DEVICE_UTC_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_GEO_LATITUDE_FIELD_ID = GenericField.GEO_LATITUDE.ordinal();
    @Deprecated
    public static final int GENERIC_GEO_LONGITUDE_FIELD_ID = GenericField.GEO_LONGITUDE.ordinal();
    @Deprecated
    public static final int GENERIC_USES_LEFT_FIELD_ID = GenericField.USES_LEFT.ordinal();
    @Deprecated
    public static final int GENERIC_VALIDITY_EXPIRY_PACKED_DATE_TIME_FIELD_ID = GenericField.VALIDITY_EXPIRY_PACKED_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_ACTIVATION_DURATION_MINS_FIELD_ID = GenericField.ACTIVATION_DURATION_MINS.ordinal();
    @Deprecated
    public static final int GENERIC_ACTIVATION_EXPIRY_UTC_DATE_TIME_FIELD_ID = GenericField.ACTIVATION_EXPIRY_UTC_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_SEAT_NUMBER_STRING_FIELD_ID = GenericField.SEAT_NUMBER_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_VALIDITY_PERIOD_PACKED_DATE_TIMES_FIELD_ID = GenericField.VALIDITY_PERIOD_PACKED_DATE_TIMES.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_USERNAME_FIELD_ID = GenericField.CONFIG_USERNAME.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_PASSWORD_FIELD_ID = GenericField.CONFIG_PASSWORD.ordinal();
    /**
     * The constant's own name ends in ID_FIELD_ID, but its value is the ordinal of CONFIG_BARCODE,
     * so search by the enum constant when tracing usages.
     */
    @Deprecated
    public static final int GENERIC_CONFIG_BARCODE_ID_FIELD_ID = GenericField.CONFIG_BARCODE.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_BRAND_ID_FIELD_ID = GenericField.CONFIG_BRAND.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_TVD_URL_FIELD_ID = GenericField.CONFIG_TVD_URL.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_AUTH_URL_FIELD_ID = GenericField.CONFIG_AUTH_URL.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_METADATA_URL_FIELD_ID = GenericField.CONFIG_METADATA_URL.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_LOCATION_FIELD_ID = GenericField.CONFIG_LOCATION.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_DIRECTION_FIELD_ID = GenericField.CONFIG_DIRECTION.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_VEHICLE_CODE_FIELD_ID = GenericField.CONFIG_VEHICLE_CODE.ordinal();
    @Deprecated
    public static final int GENERIC_VALIDITY_DURATION_MINS_FIELD_ID = GenericField.VALIDITY_DURATION_MINS.ordinal();
    @Deprecated
    public static final int GENERIC_USE_PERIOD_SPECIFICATION_BYTE_ARRAY_FIELD_ID = GenericField.USE_PERIOD_SPECIFICATION_BYTE_ARRAY.ordinal();
    @Deprecated
    public static final int GENERIC_FROM_STATION_NUMBER_FIELD_ID = GenericField.FROM_STATION_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_VIA_STATION_NUMBER_FIELD_ID = GenericField.VIA_STATION_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_TO_STATION_NUMBER_FIELD_ID = GenericField.TO_STATION_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_EMAIL_ADDRESS_FIELD_ID = GenericField.EMAIL_ADDRESS.ordinal();
    @Deprecated
    public static final int GENERIC_USES_COUNT_FIELD_ID = GenericField.USES_COUNT.ordinal();
    @Deprecated
    public static final int GENERIC_NUM_RIDERS_SERVER_ENCODED_FIELD_ID = GenericField.NUM_RIDERS_SERVER_ENCODED.ordinal();
    @Deprecated
    public static final int GENERIC_NUM_TICKETS_IN_PURCHASED_PRODUCT_FIELD_ID = GenericField.NUM_TICKETS_IN_PURCHASED_PRODUCT.ordinal();
    @Deprecated
    public static final int GENERIC_PARENT_PRODUCT_ID_STRING_FIELD_ID = GenericField.PARENT_PRODUCT_ID_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_PRODUCT_ID_NUMBER_FIELD_ID = GenericField.PRODUCT_ID_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_MODE_OF_TRANSPORT_FIELD_ID = GenericField.MODE_OF_TRANSPORT.ordinal();
    @Deprecated
    public static final int GENERIC_IDENTITY_INFORMATION_FIELD_ID = GenericField.IDENTITY_INFORMATION.ordinal();
    @Deprecated
    public static final int GENERIC_USE_PERIOD_EXPIRY_UTC_DATE_TIME_FIELD_ID = GenericField.USE_PERIOD_EXPIRY_UTC_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_UNIQUE_USER_ID_STRING_FIELD_ID = GenericField.UNIQUE_USER_ID_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_VALIDITY_START_UTC_DATE_TIME_FIELD_ID = GenericField.VALIDITY_START_UTC_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_VALIDITY_EXPIRY_UTC_DATE_TIME_FIELD_ID = GenericField.VALIDITY_EXPIRY_UTC_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_VALIDITY_PERIOD_UTC_DATE_TIMES_FIELD_ID = GenericField.VALIDITY_PERIOD_UTC_DATE_TIMES.ordinal();
    @Deprecated
    public static final int GENERIC_SERVICE_NUMBER_STRING_FIELD_ID = GenericField.SERVICE_NUMBER_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_COUPON_TYPE_NUMBER_FIELD_ID = GenericField.COUPON_TYPE_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_CUSTOMER_PRODUCT_REFERENCE_STRING_FIELD_ID = GenericField.CUSTOMER_PRODUCT_REFERENCE_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_FROM_STATION_EXTERNAL_STRING_FIELD_ID = GenericField.FROM_STATION_EXTERNAL_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_TO_STATION_EXTERNAL_STRING_FIELD_ID = GenericField.TO_STATION_EXTERNAL_STRING.ordinal();
    /**
     * From here several constants drop the FIELD_ID suffix, but their values are still plain
     * ordinals like all the others.
     */
    @Deprecated
    public static final int GENERIC_CONFIG_NETWORK_INTERFACE_NAME_ID = GenericField.CONFIG_NETWORK_INTERFACE_NAME.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_NETWORK_INTERFACE_ENABLED_ID = GenericField.CONFIG_NETWORK_INTERFACE_ENABLED.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_DHCP_FIELD_ID = GenericField.CONFIG_DHCP.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_IP_ADDRESS_ID = GenericField.CONFIG_IP_ADDRESS.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_NETMASK_ID = GenericField.CONFIG_NETMASK.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_NETWORK_BRIDGED_ID = GenericField.CONFIG_NETWORK_BRIDGED.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_NETWORK_ROUTE_PRIORITY_ID = GenericField.CONFIG_NETWORK_ROUTE_PRIORITY.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_ACCESS_POINT_NAME_ID = GenericField.CONFIG_ACCESS_POINT_NAME.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_ACCESS_POINT_USERNAME_ID = GenericField.CONFIG_ACCESS_POINT_USERNAME.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_ACCESS_POINT_PASSWORD_ID = GenericField.CONFIG_ACCESS_POINT_PASSWORD.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_SSID_ID = GenericField.CONFIG_SSID.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_WIFI_PASSWORD_ID = GenericField.CONFIG_WIFI_PASSWORD.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_WIFI_HOTSPOT_ID = GenericField.CONFIG_WIFI_HOTSPOT.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_SSID_HIDDEN_ID = GenericField.CONFIG_SSID_HIDDEN.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_DEFAULT_GATEWAY_ID = GenericField.CONFIG_DEFAULT_GATEWAY.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_DNS_SERVER_1_ID = GenericField.CONFIG_DNS_SERVER_1.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_DNS_SERVER_2_ID = GenericField.CONFIG_DNS_SERVER_2.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_SEARCH_DOMAIN_ID = GenericField.CONFIG_SEARCH_DOMAIN.ordinal();
    /**
     * Like its neighbours, this is a field id (an ordinal), not a flag or setting value.
     */
    @Deprecated
    public static final int GENERIC_CONFIG_RESET_CREDENTIALS = GenericField.CONFIG_RESET_CREDENTIALS.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_DEVICE_TYPE = GenericField.CONFIG_DEVICE_TYPE.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_OPERATING_MODE = GenericField.CONFIG_OPERATING_MODE.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_USE_MTA_INTEGRATION_BOARD = GenericField.CONFIG_USE_MTA_INTEGRATION_BOARD.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_AVL_ENDPOINT = GenericField.CONFIG_AVL_ENDPOINT.ordinal();
    @Deprecated
    public static final int GENERIC_FREE_USE_STRING_FIELD_ID = GenericField.FREE_USE_STRING.ordinal();
    /**
     * Despite its name, this holds the field id of EXTRA_FIELD_SCHEMA_VERSION, not a version
     * number.
     */
    @Deprecated
    public static final int GENERIC_EXTRA_FIELD_SCHEMA_VERSION = GenericField.EXTRA_FIELD_SCHEMA_VERSION.ordinal();
    @Deprecated
    public static final int GENERIC_RAILCARD_CODE_FIELD_ID = GenericField.RAILCARD_CODE.ordinal();
    @Deprecated
    public static final int GENERIC_RAILCARD_NUMBER_FIELD_ID = GenericField.RAILCARD_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_SELLING_MACHINE_TYPE_FIELD_ID = GenericField.SELLING_MACHINE_TYPE.ordinal();
    @Deprecated
    public static final int GENERIC_SELLING_STATION_STRING_FIELD_ID = GenericField.SELLING_STATION_STRING.ordinal();
    @Deprecated
    public static final int GENERIC_SELLING_MACHINE_NUMBER_FIELD_ID = GenericField.SELLING_MACHINE_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_SELLING_TRANSACTION_NUMBER_FIELD_ID = GenericField.SELLING_TRANSACTION_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_ISSUE_VERSION_NUMBER_FIELD_ID = GenericField.ISSUE_VERSION_NUMBER.ordinal();
    @Deprecated
    public static final int GENERIC_MEDIA_CHANNEL_FIELD_ID = GenericField.MEDIA_CHANNEL.ordinal();
    @Deprecated
    public static final int GENERIC_USE_PERIOD_START_UTC_DATE_TIME_FIELD_ID = GenericField.USE_PERIOD_START_UTC_DATE_TIME.ordinal();
    @Deprecated
    public static final int GENERIC_OPERATOR_FIELD_ID = GenericField.OPERATOR.ordinal();
    @Deprecated
    public static final int GENERIC_INTEROP_FIELD_ID = GenericField.INTEROP.ordinal();
    @Deprecated
    public static final int GENERIC_BIN_IN_ACCEPTED_RANGE_FIELD_ID = GenericField.BIN_IN_ACCEPTED_RANGE.ordinal();
    @Deprecated
    public static final int GENERIC_CONFIG_SCREEN_ROTATION_FIELD_ID = GenericField.CONFIG_SCREEN_ROTATION.ordinal();
    /**
     * This is the ordinal of SCHEMA_VERSION, i.e. the id under which a schema version field is
     * keyed, not the schema version itself.
     */
    @Deprecated
    public static final int GENERIC_SCHEMA_VERSION = GenericField.SCHEMA_VERSION.ordinal();
    /**
     * The map is filled from GenericField.values(), not from this list. Any enum constant without
     * a constant here still has a map entry and is still returned by getCompleteFieldIdsArray.
     */
    @Deprecated
    public static final int GENERIC_EMV_TRANSACTION_SUCCESS_FIELD_ID = GenericField.EMV_TRANSACTION_SUCCESS.ordinal();

    /* Field type access functions */

    @Deprecated
    public static FieldType getFieldTypeForFieldId(final int fieldId) {
        // Plain lookup in the shared map. An int outside the seeded ordinals returns null unless
        // it was added through setFieldTypeForFieldId. Example: with an enum of 100 constants, ids
        // 0 to 99 are seeded, while -1 or 100 give null.
        return fieldIdToFieldTypeMap.get(fieldId);
    }

    /**
     * Replaces or adds the type for an id in the one static map. The change is seen by every later
     * lookup in the process, through either getter, and nothing in this class restores the default
     * afterwards.
     */
    public static void setFieldTypeForFieldId(final int fieldId, final FieldType fieldType) {
        // An id outside the enum's ordinals becomes a new key and so appears in
        // getCompleteFieldIdsArray. A null fieldType keeps the key but makes lookups for it return
        // null.
        fieldIdToFieldTypeMap.put(fieldId, fieldType);
    }

    /* Utility functions */

    public static int[] getCompleteFieldIdsArray() {
        // Key-set view of the live map, so it includes any ids added earlier through
        // setFieldTypeForFieldId.
        final Set<Integer> completeFieldIdsSet = fieldIdToFieldTypeMap.keySet();
        // The array is sized before iteration. The copy assumes the map does not change in
        // between; a put from another thread during the loop can make the iterator throw
        // ConcurrentModificationException.
        final int[] completeFieldIdsArray = new int[completeFieldIdsSet.size()];
        int offset = 0;
        // offset advances in the loop's update clause after each copy, so inside the loop it
        // equals the number of ids already written. Order follows HashMap iteration, which is not
        // sorted by contract. Example: keys {0, 1, 2} give an array of length 3 holding each id
        // once.
        for (final Iterator<Integer> iterator = completeFieldIdsSet.iterator(); iterator.hasNext(); offset++) {
            completeFieldIdsArray[offset] = iterator.next();
        }
        // An empty map gives a zero-length array, never null.
        return completeFieldIdsArray;
    }

    /**
     * Builds the static map at class load. Each call returns a new independent HashMap, so calling
     * it again does not reset the shared table or undo earlier overrides.
     */
    static Map<Integer, FieldType> initialiseFieldIdToFieldTypeMap() {
        final Map<Integer, FieldType> fieldIdToFieldTypeMap = new HashMap<Integer, FieldType>();

        // values() lists every constant, and ordinals are distinct, so no put overwrites another;
        // the map ends with exactly one entry per constant.
        for (final GenericField field : GenericField.values()) {
            // Seeds each id with the enum's own default type; later overrides go through
            // setFieldTypeForFieldId.
            fieldIdToFieldTypeMap.put(field.ordinal(), field.getDefaultFieldType());
        }

        // Returned as a mutable HashMap because setFieldTypeForFieldId puts into it after
        // initialisation.
        return fieldIdToFieldTypeMap;
    }
}
