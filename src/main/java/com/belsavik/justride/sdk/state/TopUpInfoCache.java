/*
 * Stores top-up infos in a ConcurrentHashMap keyed by top-up request ID. Nothing in this class
 * removes an entry, so each one stays for as long as the cache does.
 */
package com.belsavik.justride.sdk.state;

import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Caches the {@link TopUpInfoInternal}s handed out by the top-up info lookup, so that a later
 * top-up can find the limits and ledger position it was offered.
 */
public class TopUpInfoCache {

    /**
     * Keyed by top-up request ID. The lookup and the top-up may run on different threads.
     */
    @Nonnull
    private final Map<String, TopUpInfoInternal> topUpInfos = new ConcurrentHashMap<>();

    /**
     * Adds the top-up info under its top-up request ID, replacing any info cached under that ID.
     */
    public void addTopUpInfoInternal(@Nonnull final TopUpInfoInternal topUpInfoInternal) {
        // ConcurrentHashMap accepts no null keys or values, so an info whose request ID is null
        // makes this throw NullPointerException.
        topUpInfos.put(topUpInfoInternal.getTopUpRequestId(), topUpInfoInternal);
    }

    /**
     * @return the top-up info with the given top-up request ID, or null if it is not cached.
     */
    @Nullable
    public TopUpInfoInternal getTopUpInfoInternal(@Nonnull final String topUpRequestId) {
        // A null ID also throws NullPointerException here rather than returning null.
        return topUpInfos.get(topUpRequestId);
    }
}
