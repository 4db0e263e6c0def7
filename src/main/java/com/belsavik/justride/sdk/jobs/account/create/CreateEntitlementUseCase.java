/*
 * Enrols the logged-in user in a product restriction by sending a create-entitlement request, then
 * turns the returned entitlement into an `EntitlementSummary`. `execute` runs its checks in a
 * fixed order: login status first, then a non-null restriction, then the self-service flag, then a
 * proof id when one is required. The first check that fails returns a result with a null success
 * value and an error, and the HTTP job runs only after every check passes. Broker failures go
 * through `notifyHttpError`, which maps six `RestrictedProductServiceError` codes to
 * `ProductRestrictionError` codes. `Factory` holds the shared collaborators and builds one use
 * case per restriction and proof id.
 */
package com.belsavik.justride.sdk.jobs.account.create;

import com.belsavik.justride.sdk.api.broker.account.create.CreateEntitlementClient;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.AccountError;
import com.belsavik.justride.sdk.error.account.ProductRestrictionError;
import com.belsavik.justride.sdk.error.constants.RestrictedProductsErrorConstants;
import com.belsavik.justride.sdk.internal.models.account.CreateEntitlementRequest;
import com.belsavik.justride.sdk.internal.models.account.CreateEntitlementRequestDetails;
import com.belsavik.justride.sdk.internal.models.account.CreateEntitlementResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.get.EntitlementSummaryFactory;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.account.EntitlementSummary;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.ProductRestriction;

import javax.annotation.Nonnull;

/**
 * An instance is fixed to one restriction and proof id. Nothing stops `execute` from running
 * twice, and a second call repeats every check and sends another request.
 */
public class CreateEntitlementUseCase implements UseCase<EntitlementSummary> {

    private final CreateEntitlementClient createEntitlementClient;
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    private final EntitlementSummaryFactory entitlementSummaryFactory;
    /**
     * May be null. `execute` rejects a null restriction before any of its fields are read.
     */
    private final ProductRestriction productRestriction;
    /**
     * May be null. It is rejected only when the restriction requires proof; otherwise a null proof
     * id is sent as-is.
     */
    private final String proofId;

    public CreateEntitlementUseCase(CreateEntitlementClient createEntitlementClient,
                                    GetLoginStatusUseCase getLoginStatusUseCase,
                                    EntitlementSummaryFactory entitlementSummaryFactory,
                                    ProductRestriction productRestriction, String proofId) {

        this.createEntitlementClient = createEntitlementClient;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.entitlementSummaryFactory = entitlementSummaryFactory;
        this.productRestriction = productRestriction;
        this.proofId = proofId;
    }

    @Override
    @Nonnull
    public JobResult<EntitlementSummary> execute() {
        // Login status is read first, so a caller who is not logged in is turned away without any
        // network request.
        JobResult<LoginStatus> getLoginStatusResult = getLoginStatusUseCase.execute();
        if (getLoginStatusResult.hasFailed()) {
            // Account-level failures are AccountErrors; any underlying failure is kept as the cause.
            return new JobResult<>(null, new AccountError(AccountError.CODE_UNEXPECTED_ERROR,
                    "Unexpected error", getLoginStatusResult.getFailure()));
        }

        LoginStatus loginStatus = getLoginStatusResult.getSuccess();
        // `Boolean.TRUE.equals` makes a null status, or a null `isLoggedIn` value, count as not
        // logged in. For example, a status whose flag is null gets `CODE_NOT_LOGGED_IN` rather
        // than a `NullPointerException`.
        if (loginStatus == null || !Boolean.TRUE.equals(loginStatus.isLoggedIn())) {
            // Login failures are reported as `AccountError`. Every later local check reports
            // `ProductRestrictionError` instead.
            return new JobResult<>(null, new AccountError(AccountError.CODE_NOT_LOGGED_IN,
                    "There is no user logged in.", null));
        }

        // This check must come before the next two, which dereference `productRestriction`.
        if (productRestriction == null) {
            return notifyError(ProductRestrictionError.CODE_NO_PRODUCT_RESTRICTION,
                    "The provided product restriction is null.");
        }

        // A null self-service flag is treated the same as false, so enrolment is refused.
        if (!Boolean.TRUE.equals(productRestriction.isSelfServiceSignUpPermitted())) {
            return notifyError(ProductRestrictionError.CODE_IS_NOT_SELF_SERVICE,
                    "The provided product restriction is not eligible for self-service enrolment.");
        }

        // A null `isProofRequired` counts as not required. Only a null `proofId` is rejected here;
        // any non-null value passes to the server.
        if (Boolean.TRUE.equals(productRestriction.isProofRequired()) && proofId == null) {
            return notifyError(ProductRestrictionError.CODE_NO_PROOF_ID,
                    "The provided product restriction requires a proofId, but no proofId provided.");
        }

        // The request carries only the restriction's name and the proof id. No other field of the
        // restriction is sent.
        CreateEntitlementRequestDetails createEntitlementRequestDetails = new CreateEntitlementRequestDetails();
        createEntitlementRequestDetails.setProductRestrictionName(productRestriction.getName());
        createEntitlementRequestDetails.setProofId(proofId);

        CreateEntitlementRequest createEntitlementRequest = new CreateEntitlementRequest(createEntitlementRequestDetails);
        // The HTTP job is built and run synchronously inside `execute`, so this call blocks until
        // the broker answers or fails.
        JobResult<CreateEntitlementResponse> httpResult =
                createEntitlementClient.getHttpJob(createEntitlementRequest).execute();

        // Network and broker failures skip the summary factory entirely and come back as mapped
        // errors.
        if (httpResult.hasFailed()) {
            return notifyHttpError(httpResult.getFailure());
        }

        CreateEntitlementResponse createEntitlementResponse = httpResult.getSuccess();
        // A success result carries the summary of the entitlement returned in the response, with a
        // null failure.
        return new JobResult<>(entitlementSummaryFactory.create(
                createEntitlementResponse.getEntitlement()), null);
    }

    private JobResult<EntitlementSummary> notifyHttpError(Error httpError) {
        BrokerHttpErrorMapper httpErrorMapper = new BrokerHttpErrorMapper.Builder(
                "account.productRestrictions")
                        .addErrorMapping("RestrictedProductServiceError",
                                        RestrictedProductsErrorConstants.NON_EXISTING_PRODUCT_RESTRICTION_NAME,
                                        "account.productRestrictions",
                                        ProductRestrictionError.CODE_NON_EXISTING_PRODUCT_RESTRICTION_NAME,
                                        "None existing product restriction name.")

                        .addErrorMapping("RestrictedProductServiceError",
                                        RestrictedProductsErrorConstants.MISSING_REQUIRED_PROOF_ID,
                                        "account.productRestrictions",
                                        ProductRestrictionError.CODE_NO_PROOF_ID,
                                        "The provided product restriction requires a proofId, but no proofId provided.")

                        .addErrorMapping("RestrictedProductServiceError",
                                        RestrictedProductsErrorConstants.CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST,
                                        "account.productRestrictions",
                                        ProductRestrictionError.CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST,
                                        "Account id already has an existing active entitlement for "
                                                        + "the provided product restriction.")

                        .addErrorMapping("RestrictedProductServiceError",
                                        RestrictedProductsErrorConstants.CODE_INVALID_PROOF_ID,
                                        "account.productRestrictions",
                                        ProductRestrictionError.CODE_INVALID_PROOF_ID,
                                        "Proof ID does not pass validation.")

                        .addErrorMapping("RestrictedProductServiceError",
                                        RestrictedProductsErrorConstants.CODE_PROOF_ID_EXPIRED,
                                        "account.productRestrictions",
                                        ProductRestrictionError.CODE_EXPIRED_PROOF_ID,
                                        "Proof ID has expired.")

                        .addErrorMapping("RestrictedProductServiceError",
                                        RestrictedProductsErrorConstants.CODE_PROOF_ID_ALREADY_USED,
                                        "account.productRestrictions",
                                        ProductRestrictionError.CODE_PROOF_ID_ALREADY_USED,
                                        "Proof ID has already been used.")

                        .build();

        // Whatever `mapError` returns becomes the failure, paired with a null success value.
        return new JobResult<>(null, httpErrorMapper.mapError(httpError));
    }

    /**
     * Shorthand for a local check failure with no underlying cause.
     */
    private JobResult<EntitlementSummary> notifyError(Integer errorCode, String message) {
        return notifyError(errorCode, message, null);
    }

    /**
     * Every error built here is a `ProductRestrictionError`, never an `AccountError`.
     */
    private JobResult<EntitlementSummary> notifyError(Integer errorCode, String message, Error cause) {
        return new JobResult<>(null,
                new ProductRestrictionError(errorCode, message, cause));
    }

    /**
     * Holds the three collaborators that are the same for every enrolment, so callers supply only
     * the per-call restriction and proof id.
     */
    public static class Factory {
        private final CreateEntitlementClient createEntitlementClient;
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        private final EntitlementSummaryFactory entitlementSummaryFactory;

        public Factory(CreateEntitlementClient createEntitlementClient,
                GetLoginStatusUseCase getLoginStatusUseCase,
                EntitlementSummaryFactory entitlementSummaryFactory) {

            this.createEntitlementClient = createEntitlementClient;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.entitlementSummaryFactory = entitlementSummaryFactory;
        }

        /**
         * Passes both arguments through unchecked. A null restriction or proof id is handled later
         * by `execute`.
         */
        public CreateEntitlementUseCase create(ProductRestriction productRestriction, String proofId) {
            return new CreateEntitlementUseCase(createEntitlementClient, getLoginStatusUseCase,
                    entitlementSummaryFactory, productRestriction, proofId);
        }
    }
}
