/*
 * Maps internal Entitlement records to public EntitlementSummary values, copying each field
 * directly and parsing the raw status through EntitlementStatus.parse. The list form applies the
 * single-record form to each element.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import com.belsavik.justride.sdk.internal.models.account.Entitlement;
import com.belsavik.justride.sdk.models.account.EntitlementStatus;
import com.belsavik.justride.sdk.models.account.EntitlementSummary;

import java.util.LinkedList;
import java.util.List;

public class EntitlementSummaryFactory {

    public EntitlementSummary create(Entitlement internalEntitlement) {
        return new EntitlementSummary(
                internalEntitlement.getEntitlementId(),
                internalEntitlement.getProofId(),
                internalEntitlement.getCreationDate(),
                internalEntitlement.getExpirationDate(),
                internalEntitlement.isEnabled(),
                internalEntitlement.getProductRestrictionName(),
                internalEntitlement.getDisplayName(),
                EntitlementStatus.parse(internalEntitlement.getStatus())
        );
    }

    /**
     * The output keeps the input's order and size, and an empty list gives an empty list.
     */
    public List<EntitlementSummary> create(List<Entitlement> entitlements) {
        List<EntitlementSummary> summaries = new LinkedList<>();
        for (Entitlement entitlement : entitlements) {
            summaries.add(create(entitlement));
        }
        return summaries;
    }
}
