package com.belsavik.justride.sdk.internal.models.network;

/**
 * A broker request whose body is empty: only the header is sent, with "body" as {}.
 */
public class EmptyBrokerRequest extends BrokerRequest {
}
