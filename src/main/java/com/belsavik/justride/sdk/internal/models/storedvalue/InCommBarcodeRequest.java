/*
 * Describes a stored value barcode request made of brand, request reference, user identity, upc,
 * biller id, restrictions and the user's email. The constructor sets every field and a getter
 * exposes each one unchanged. equals and hashCode compare all seven, so two requests with
 * identical values, including the same requestReference, are equal.
 */
package com.belsavik.justride.sdk.internal.models.storedvalue;

import com.belsavik.justride.sdk.models.purchase.UserIdentity;

import java.util.Objects;

import javax.annotation.Nonnull;

public class InCommBarcodeRequest {
    
    @Nonnull
    private final String brand;
    @Nonnull
    private final String requestReference;
    @Nonnull
    private final UserIdentity userIdentity;
    @Nonnull
    private final String upc;
    @Nonnull
    private final String billerId;
    /**
     * Unlike the other fields this one is not final, though nothing in this class reassigns it
     * after construction.
     */
    @Nonnull
    private Restrictions restrictions;
    @Nonnull
    private final String userEmail;
    
    public InCommBarcodeRequest(
            @Nonnull String brand,
            @Nonnull String requestReference,
            @Nonnull UserIdentity userIdentity,
            @Nonnull String upc,
            @Nonnull String billerId,
            @Nonnull Restrictions restrictions,
            @Nonnull String userEmail
    ) {
        this.brand = brand;
        this.requestReference = requestReference;
        this.userIdentity = userIdentity;
        this.upc = upc;
        this.billerId = billerId;
        this.restrictions = restrictions;
        this.userEmail = userEmail;
    }
    
    @Nonnull
    public String getBrand() {
        return brand;
    }
    
    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }
    
    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
    
    @Nonnull
    public String getUpc() {
        return upc;
    }
    
    @Nonnull
    public String getBillerId() {
        return billerId;
    }
    
    @Nonnull
    public Restrictions getRestrictions() {
        return restrictions;
    }
    
    @Nonnull
    public String getUserEmail() {
        return userEmail;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InCommBarcodeRequest that = (InCommBarcodeRequest) o;
        // All seven fields are @Nonnull and compared with their own equals in declaration order,
        // and the check stops at the first mismatch. A null passed to the constructor would show
        // up here as NullPointerException.
        return brand.equals(that.brand) &&
                requestReference.equals(that.requestReference) &&
                userIdentity.equals(that.userIdentity) &&
                upc.equals(that.upc) &&
                billerId.equals(that.billerId) &&
                restrictions.equals(that.restrictions) &&
                userEmail.equals(that.userEmail);
    }
    
    @Override
    public int hashCode() {
        // Objects.hash runs over the same seven fields, which keeps hashCode consistent with
        // equals.
        return Objects.hash(brand, requestReference, userIdentity, upc, billerId, restrictions, userEmail);
    }
}
