package com.belsavik.justride.sdk.internal.models.network;

/**
 * A broker answer read for its header and errors only; any body is ignored. The broker HTTP job
 * reads every answer this way to apply its side effects.
 */
public class EmptyBrokerResponse extends BrokerResponse {
}
