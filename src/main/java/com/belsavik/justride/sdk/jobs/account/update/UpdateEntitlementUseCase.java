/*
 * Updates or cancels a restricted-product entitlement for the logged-in user through the broker,
 * returning the updated entitlement as an EntitlementSummary. Both public operations follow the
 * same path: confirm login, build an UpdateEntitlementRequest from the entitlement id, an enabled
 * flag and an optional proof id, run the HTTP job, and turn the response entitlement into a
 * summary with EntitlementSummaryFactory. Internally, each failure is thrown as a
 * ConvertedErrorException produced by the ExceptionToErrorConverter. Each public method catches it
 * once, and the same converter turns it back into an Error for the JobResult.
 */
package com.belsavik.justride.sdk.jobs.account.update;

import com.belsavik.justride.sdk.api.broker.account.update.UpdateEntitlementClient;
import com.belsavik.justride.sdk.error.ConvertedErrorException;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.AccountError;
import com.belsavik.justride.sdk.error.account.ProductRestrictionError;
import com.belsavik.justride.sdk.error.constants.RestrictedProductsErrorConstants;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.account.UpdateEntitlementRequest;
import com.belsavik.justride.sdk.internal.models.account.UpdateEntitlementRequestDetails;
import com.belsavik.justride.sdk.internal.models.account.UpdateEntitlementResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.account.get.EntitlementSummaryFactory;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.justride.sdk.models.account.EntitlementSummary;
import com.belsavik.justride.sdk.models.account.LoginStatus;

import javax.annotation.Nonnull;

/**
 * Controller for Update Entitlement Broker Client
 */
public class UpdateEntitlementUseCase {
    @Nonnull
    private final UpdateEntitlementClient updateEntitlementClient;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final EntitlementSummaryFactory entitlementSummaryFactory;
    /**
     * Used in both directions: it wraps Errors as ConvertedErrorException when a step fails, and
     * unwraps them into Errors at the public method boundary.
     */
    @Nonnull
    private final ExceptionToErrorConverter errorConverter;

    public UpdateEntitlementUseCase(
            @Nonnull final UpdateEntitlementClient updateEntitlementClient,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final EntitlementSummaryFactory entitlementSummaryFactory,
            @Nonnull final ExceptionToErrorConverter errorConverter
    ) {
        this.updateEntitlementClient = updateEntitlementClient;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.entitlementSummaryFactory = entitlementSummaryFactory;
        this.errorConverter = errorConverter;
    }

    /**
     * Updates an entitlement with a new proof ID.
     *
     * @param entitlementSummary entitlement summary of an existing entitlement
     * @param proofID            string representing account verification information.
     * @return JobResult containing an updated EntitlementSummary or error containing account specific error information.
     */
    @Nonnull
    public JobResult<EntitlementSummary> updateProofId(
            @Nonnull final EntitlementSummary entitlementSummary,
            @Nonnull final String proofID
    ) {
        try {
            // Runs first so that no request is sent for a logged-out user. If it throws, the HTTP
            // call and the factory are skipped and control jumps to the catch.
            checkIfUserIsLoggedIn();
            // The entitlement's current enabled flag is passed through unchanged, so only the
            // proof id changes. For example, an enabled entitlement with id 7 and proof "ABC"
            // sends (7, true, "ABC").
            UpdateEntitlementResponse updateEntitlementResponse = makeUpdateEntitlementHttpCall(
                    entitlementSummary.getEntitlementId(),
                    entitlementSummary.isEnabled(),
                    proofID);
            return new JobResult<>(
                    entitlementSummaryFactory.create(updateEntitlementResponse.getEntitlement()),
                    null);
        } catch (ConvertedErrorException e) {
            // Converts the exception raised by the login check or the HTTP call back into an
            // Error, so callers get a failed JobResult instead of an exception.
            return new JobResult<>(null, errorConverter.convertExceptionToError(e));
        }
    }

    /**
     * Cancels an existing entitlement.
     *
     * @param entitlementSummary entitlement summary of an existing entitlement
     * @return JobResult containing an updated EntitlementSummary or error containing account specific error information.
     */
    @Nonnull
    public JobResult<EntitlementSummary> cancelEntitlement(@Nonnull final EntitlementSummary entitlementSummary) {
        try {
            checkIfUserIsLoggedIn();
            // Cancelling is the same update call with enabled forced to false and no proof id, so
            // entitlement 7 is sent as (7, false, null).
            UpdateEntitlementResponse updateEntitlementResponse = makeUpdateEntitlementHttpCall(
                    entitlementSummary.getEntitlementId(),
                    false,
                    null);
            return new JobResult<>(
                    entitlementSummaryFactory.create(updateEntitlementResponse.getEntitlement()),
                    null);
        } catch (ConvertedErrorException e) {
            return new JobResult<>(null, errorConverter.convertExceptionToError(e));
        }
    }

    private void checkIfUserIsLoggedIn() throws ConvertedErrorException {
        // A failed lookup becomes CODE_UNEXPECTED_ERROR wrapping the lookup failure. The helper
        // always throws, so the lines after it run only when the lookup succeeded.
        JobResult<LoginStatus> loginStatusJobResult = getLoginStatusUseCase.execute();
        if (loginStatusJobResult.hasFailed()) {
            throwConvertedErrorException(AccountError.CODE_UNEXPECTED_ERROR, "Unexpected error", loginStatusJobResult.getFailure());
        }
        LoginStatus loginStatus = loginStatusJobResult.getSuccess();
        // Boolean.TRUE.equals treats a null flag the same as false, and a missing LoginStatus is
        // also treated as not logged in.
        if (loginStatus == null || !Boolean.TRUE.equals(loginStatus.isLoggedIn())) {
            throwConvertedErrorException(AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.", null);
        }
    }

    private UpdateEntitlementResponse makeUpdateEntitlementHttpCall(
            int entitlementId,
            boolean enabled,
            String proofId) throws ConvertedErrorException {

        // The details object is wrapped in an outer UpdateEntitlementRequest, which is what the
        // client's HTTP job takes.
        UpdateEntitlementRequestDetails updateEntitlementRequestDetails = new UpdateEntitlementRequestDetails(
                entitlementId,
                enabled,
                proofId);
        final UpdateEntitlementRequest updateEntitlementRequest = new UpdateEntitlementRequest(
                updateEntitlementRequestDetails);

        final JobResult<UpdateEntitlementResponse> updateEntitlementResult =
                updateEntitlementClient.getHttpJob(updateEntitlementRequest).execute();

        if (updateEntitlementResult.hasFailed()) {
            // notifyHttpError first maps the broker failure to a product-restriction error. The
            // result is then thrown, so the caller's catch handles it like any other failure.
            throw errorConverter.convertErrorToException(notifyHttpError(updateEntitlementResult.getFailure()).getFailure());
        }
        // Reached only on success, so this is the response whose entitlement the caller passes to
        // EntitlementSummaryFactory.
        return updateEntitlementResult.getSuccess();
    }

    private JobResult<EntitlementSummary> notifyHttpError(final Error lowerError) {

        // Seven RestrictedProductServiceError codes are mapped to ProductRestrictionError codes in
        // the account.productRestrictions domain, each with its own message. They cover a missing
        // entitlement, an unauthorized update, prohibited creation, rider-limit creation, and an
        // invalid, expired or already-used proof id. Other failures are left to
        // BrokerHttpErrorMapper.mapError.
        BrokerHttpErrorMapper brokerHttpErrorMapper = new BrokerHttpErrorMapper.Builder(
                "account.productRestrictions")
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_ENTITLEMENT_DOES_NOT_EXIST,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_ENTITLEMENT_DOESNT_EXIST,
                        "No entitlement with provided entitlement id.")
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_UNAUTHORIZED_ENTITLEMENT_UPDATE_ATTEMPT,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_ENTITLEMENT_UPDATE_UNAUTHORIZED,
                        "Customer cannot update Entitlements created by customer services.")
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_ENTITLEMENT_CREATION_PROHIBITED,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_ENTITLEMENT_CREATION_PROHIBITED,
                        "The requested originated from a channel with no rights to create such an entitlement.")
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_ENTITLEMENT_CREATION_REQUEST_FOR_RIDER_LIMIT_RESTRICTION,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_CREATION_REQUEST_FOR_RIDER_LIMIT_RESTRICTION,
                        "An Entitlement cannot be created for RIDER LIMIT product restrictions.")
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_INVALID_PROOF_ID,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_INVALID_PROOF_ID,
                        "Proof ID does not pass validation.")
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_PROOF_ID_EXPIRED,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_EXPIRED_PROOF_ID,
                        "Proof ID has expired.")
                .addErrorMapping(
                        "RestrictedProductServiceError",
                        RestrictedProductsErrorConstants.CODE_PROOF_ID_ALREADY_USED,
                        "account.productRestrictions",
                        ProductRestrictionError.CODE_PROOF_ID_ALREADY_USED,
                        "Proof ID has already been used.")
                .build();

        return new JobResult<>(null, brokerHttpErrorMapper.mapError(lowerError));
    }

    private void throwConvertedErrorException(
            final Integer errorCode,
            final String errorMessage,
            final Error lowerError) throws ConvertedErrorException {
        // Builds the AccountError through notifyError and immediately throws its converted form,
        // so callers never see a return from this method.
        throw errorConverter.convertErrorToException(notifyError(errorCode, errorMessage, lowerError).getFailure());
    }

    @Nonnull
    private JobResult<EntitlementSummary> notifyError(final Integer errorCode, final String errorMessage) {
        return notifyError(errorCode, errorMessage, null);
    }

    @Nonnull
    private JobResult<EntitlementSummary> notifyError(
            final Integer errorCode,
            final String errorMessage,
            final Error lowerError
    ) {
        // The JobResult wrapper gives this the same shape as notifyHttpError, and callers here
        // only take its failure.
        AccountError error = new AccountError(errorCode, errorMessage, lowerError);
        return new JobResult<>(null, error);
    }
}
