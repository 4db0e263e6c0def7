/*
 * Lists the four HTTP verbs a request can be sent with; no data is attached to any of them.
 */
package com.belsavik.justride.sdk.internal.models.network;

/**
 * The HTTP methods the SDK's requests are sent with. The platform HTTP client sends a method by
 * its name, for example "POST".
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
