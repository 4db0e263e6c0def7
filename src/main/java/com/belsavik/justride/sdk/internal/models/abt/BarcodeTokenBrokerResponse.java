/*
 * A broker response whose barcode token body may be null. Equality combines BrokerResponse's own
 * comparison with a null-tolerant comparison of the body.
 */
package com.belsavik.justride.sdk.internal.models.abt;

import com.belsavik.justride.sdk.internal.models.network.BrokerResponse;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The broker answer that carries the account's barcode token, null when the account has none.
 */
public class BarcodeTokenBrokerResponse extends BrokerResponse {

    @Nullable
    private final BarcodeTokenInternal body;

    public BarcodeTokenBrokerResponse(@Nullable final BarcodeTokenInternal body) {
        this.body = body;
    }

    @Nullable
    public BarcodeTokenInternal getBody() {
        return body;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // Objects.equals treats two null bodies as equal, so two answers without a token match
        // when their BrokerResponse parts match.
        return Objects.equals(body, ((BarcodeTokenBrokerResponse) o).body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), body);
    }
}
