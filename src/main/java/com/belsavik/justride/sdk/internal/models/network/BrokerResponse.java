package com.belsavik.justride.sdk.internal.models.network;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The base of every broker answer model. A subclass holds the fields of the answer's "body"; the
 * "header" (a refreshed session, if any) and the "errors" list are held here. A null error list
 * means the answer reported no errors.
 */
public class BrokerResponse {

    @Nullable
    private ResponseHeader header;
    @Nullable
    private List<BrokerError> errorList;

    @Nullable
    public ResponseHeader getHeader() {
        return header;
    }

    public void setHeader(@Nullable final ResponseHeader header) {
        this.header = header;
    }

    @Nullable
    public List<BrokerError> getErrorList() {
        return errorList;
    }

    public void setErrorList(@Nullable final List<BrokerError> errorList) {
        this.errorList = errorList;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BrokerResponse that = (BrokerResponse) o;
        return Objects.equals(header, that.header) && Objects.equals(errorList, that.errorList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(header, errorList);
    }
}
