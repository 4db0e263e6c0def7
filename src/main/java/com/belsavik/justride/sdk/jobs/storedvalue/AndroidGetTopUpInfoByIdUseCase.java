/*
 * Looks up cached internal top-up info by id and converts it into the public TopUpInfo model. A
 * cache hit and a miss both come back as a JobResult rather than a thrown exception.
 */
package com.belsavik.justride.sdk.jobs.storedvalue;

import com.belsavik.justride.sdk.error.purchase.PurchaseError;
import com.belsavik.justride.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.justride.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

public class AndroidGetTopUpInfoByIdUseCase {
    private final TopUpInfoCache topUpInfoCache;
    private final TopUpInfoFactory topUpInfoFactory;

    public AndroidGetTopUpInfoByIdUseCase(
            @Nonnull final TopUpInfoCache topUpInfoCache,
            @Nonnull final TopUpInfoFactory topUpInfoFactory
    ) {
        this.topUpInfoCache = topUpInfoCache;
        this.topUpInfoFactory = topUpInfoFactory;
    }

    @Nonnull
    public JobResult<TopUpInfo> getTopUpInfoById(@Nonnull final String topUpInfoId) {

        final TopUpInfoInternal topUpInfoInternal = topUpInfoCache.getTopUpInfoInternal(topUpInfoId);

        // A cache miss is the only failure path: no fetch is attempted, and the caller gets a null
        // success value with CODE_NO_TOP_UP_INFO_FOUND.
        if (topUpInfoInternal == null) {
            final PurchaseError error = new PurchaseError(
                    PurchaseError.CODE_NO_TOP_UP_INFO_FOUND,
                    "See the 'Handling Errors from the SDK' page (https://wiki.vendor.example/sdk/errors) for information about this error."
            );
            return new JobResult<>(null, error);
        }

        // The factory turns the internal cached model into the public one; the cached object
        // itself is not handed out.
        final TopUpInfo topUpInfo = topUpInfoFactory.convert(topUpInfoInternal);

        return new JobResult<>(topUpInfo, null);
    }
}
