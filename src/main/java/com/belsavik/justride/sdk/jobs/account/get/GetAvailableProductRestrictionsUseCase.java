/*
 * Loads the product restrictions available to the user from the broker. It sends an empty broker
 * request through ProductRestrictionClient's HTTP job and converts the response's internal
 * restrictions to public ProductRestriction values with ProductRestrictionFactory. HTTP failures
 * are translated by a BrokerHttpErrorMapper instead of being wrapped in one fixed error type.
 */
package com.belsavik.justride.sdk.jobs.account.get;

import com.belsavik.justride.sdk.api.broker.account.ProductRestrictionClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.internal.models.account.ProductRestrictionResponse;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerRequest;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.account.ProductRestriction;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A job to get the product restrictions available to the user.
 */
public class GetAvailableProductRestrictionsUseCase implements UseCase<List<ProductRestriction>> {

    private final ProductRestrictionClient productRestrictionClient;
    private final ProductRestrictionFactory productRestrictionFactory;

    public GetAvailableProductRestrictionsUseCase(
            final ProductRestrictionClient productRestrictionClient,
            final ProductRestrictionFactory productRestrictionFactory
    ) {
        this.productRestrictionClient = productRestrictionClient;
        this.productRestrictionFactory = productRestrictionFactory;
    }

    @Nonnull
    @Override
    public JobResult<List<ProductRestriction>> execute() {
        // A new request object is built on each call.
        final EmptyBrokerRequest emptyBrokerRequest = new EmptyBrokerRequest();

        final JobResult<ProductRestrictionResponse> jobResult =
                productRestrictionClient.getHttpJob(emptyBrokerRequest).execute();

        // On failure nothing is converted; the mapped error is returned with a null value.
        if (jobResult.hasFailed()) {
            return notifyHttpError(jobResult.getFailure());
        }

        final ProductRestrictionResponse productRestrictionResponse = jobResult.getSuccess();

        // The returned list follows the order of the restrictions in the response.
        final List<ProductRestriction> productRestrictions = productRestrictionFactory.create(
                productRestrictionResponse.getProductRestrictions()
        );
        return new JobResult<>(productRestrictions, null);
    }

    private JobResult<List<ProductRestriction>> notifyHttpError(final Error underlyingError) {
        // A new mapper is built on each failure, configured with the "account.entitlement" string
        // given to its builder, and it decides the error returned to the caller.
        final BrokerHttpErrorMapper errorMapper = new BrokerHttpErrorMapper.Builder("account.entitlement").build();
        return new JobResult<>(null, errorMapper.mapError(underlyingError));
    }
}
