/*
 * Bundles the inputs a payment step needs: a finalised order, the user's login status and an app
 * id string. The constructor sets the values once and nothing reassigns them afterwards. equals
 * and hashCode compare all three by value.
 */
package com.belsavik.justride.sdk.internal.models.purchase;

import com.belsavik.justride.sdk.models.account.LoginStatus;

import java.util.Objects;

import javax.annotation.Nonnull;

public class PaymentVariables {
    @Nonnull
    private FinalisedOrderInternal finalisedOrderInternal;
    @Nonnull
    private LoginStatus loginStatus;
    @Nonnull
    private String appId;

    public PaymentVariables(
            @Nonnull FinalisedOrderInternal finalisedOrderInternal,
            @Nonnull LoginStatus loginStatus,
            @Nonnull String appId) {
        this.finalisedOrderInternal = finalisedOrderInternal;
        this.loginStatus = loginStatus;
        this.appId = appId;
    }

    @Nonnull
    public FinalisedOrderInternal getFinalisedOrderInternal() {
        return finalisedOrderInternal;
    }

    @Nonnull
    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PaymentVariables that = (PaymentVariables) object;
        // Each field's own equals is called without a null check, which relies on the @Nonnull
        // constructor contract. A null field would make this throw NullPointerException instead of
        // returning false.
        return finalisedOrderInternal.equals(that.finalisedOrderInternal) &&
                loginStatus.equals(that.loginStatus) &&
                appId.equals(that.appId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                finalisedOrderInternal, loginStatus, appId);
    }
}
