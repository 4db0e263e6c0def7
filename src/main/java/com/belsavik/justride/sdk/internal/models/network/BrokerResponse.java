/*
 * Keeps the header and error list shared by all broker answers. Both are mutable and stay null
 * until their setters run, so a subclass constructor can fill the body and these two can be set
 * afterwards. Equality needs the same runtime class plus an equal header and list, and a null list
 * never equals an empty one.
 */
package com.belsavik.justride.sdk.internal.models.network;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The base of every broker answer model: a subclass holds the fields of the "body", and the
 * "header" and the "errors" list (null when there are none) are held here.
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

    /**
     * Stored as given, not copied, so later changes to the caller's list show through
     * getErrorList.
     */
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
