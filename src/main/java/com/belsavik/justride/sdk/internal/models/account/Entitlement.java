/*
 * Immutable value describing one entitlement: its numeric id, the owning app id, an optional proof
 * id, creation and expiration dates, an enabled flag, the product restriction name it grants, and
 * an optional display name, status and channel. The constructor sets every field once, and getters
 * read them back. The two date getters route through CopyUtils.nullableCopyOf instead of handing
 * out the stored Date. Equality and hashing use all ten fields, so two entitlements match only
 * when every value agrees.
 */
package com.belsavik.justride.sdk.internal.models.account;

import com.belsavik.justride.sdk.helpers.CopyUtils;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Entitlement {

    private final boolean enabled;

    @Nonnull
    private final Integer entitlementId;

    @Nonnull
    private final String appId;

    @Nullable
    private final String proofId;

    @Nullable
    private final Date creationDate;

    @Nullable
    private final Date expirationDate;

    @Nonnull
    private final String productRestrictionName;

    @Nullable
    private final String displayName;

    @Nullable
    private final String status;

    @Nullable
    private final String channel;

    public Entitlement(
            @Nonnull final Integer entitlementId,
            @Nonnull final String appId,
            @Nullable final String proofId,
            @Nullable final Date creationDate,
            @Nullable final Date expirationDate,
            final boolean enabled,
            @Nonnull final String productRestrictionName,
            @Nullable final String displayName,
            @Nullable final String status,
            @Nullable final String channel
    ) {
        this.entitlementId = entitlementId;
        this.appId = appId;
        this.proofId = proofId;
        this.creationDate = creationDate;
        this.expirationDate = expirationDate;
        this.enabled = enabled;
        this.productRestrictionName = productRestrictionName;
        this.displayName = displayName;
        this.status = status;
        this.channel = channel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Nonnull
    public Integer getEntitlementId() {
        return entitlementId;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getProofId() {
        return proofId;
    }

    @Nullable
    public Date getCreationDate() {
        return CopyUtils.nullableCopyOf(creationDate);
    }

    @Nullable
    public Date getExpirationDate() {
        return CopyUtils.nullableCopyOf(expirationDate);
    }

    @Nonnull
    public String getProductRestrictionName() {
        return productRestrictionName;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    @Nullable
    public String getChannel() {
        return channel;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Entitlement that = (Entitlement) o;
        // Dates are compared with Date.equals, which matches on the millisecond instant, and
        // entitlementId is compared with Integer.equals rather than by reference. Objects.equals
        // lets a null field match only another null.
        return enabled == that.enabled
                && Objects.equals(entitlementId, that.entitlementId)
                && Objects.equals(appId, that.appId)
                && Objects.equals(proofId, that.proofId)
                && Objects.equals(creationDate, that.creationDate)
                && Objects.equals(expirationDate, that.expirationDate)
                && Objects.equals(productRestrictionName, that.productRestrictionName)
                && Objects.equals(displayName, that.displayName)
                && Objects.equals(status, that.status)
                && Objects.equals(channel, that.channel);
    }

    @Override
    public int hashCode() {
        // This hashes the same ten fields that equals compares, so equal entitlements always
        // produce the same hash; Objects.hash boxes enabled to a Boolean.
        return Objects.hash(enabled,
                entitlementId,
                appId,
                proofId,
                creationDate,
                expirationDate,
                productRestrictionName,
                displayName,
                status,
                channel);
    }
}
