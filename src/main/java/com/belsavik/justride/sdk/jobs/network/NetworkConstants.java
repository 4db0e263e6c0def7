/*
 * Header names, header values and empty body strings shared by the network jobs.
 * CommonHeadersProvider fills Accept-Language and Content-Type on every request, and adds the
 * traffic source and reporting channel headers only when they are configured.
 */
package com.belsavik.justride.sdk.jobs.network;

public class NetworkConstants {

    public static final String ACCEPT_LANGUAGE_HEADER_NAME = "Accept-Language";
    public static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    public static final String AUTHORIZATION_HEADER_NAME = "Authorization";
    public static final String TRAFFIC_SOURCE = "X-JR-TrafficSource";
    public static final String REPORTING_CHANNEL = "JR-ReportingChannel";
    public static final String EMPTY_JSON_BODY = "{}";
    public static final String EMPTY_REQUEST_BODY = "";

    public static final String CONTENT_TYPE_HEADER_VALUE = "application/json; charset=utf-8";

    public static final String PLATFORM_NAME_HEADER = "JR-PlatformName";
    public static final String DEVICE_ID_HEADER = "JR-DeviceID";
    public static final String DEVICE_MODEL_HEADER = "JR-DeviceModel";
}
