/*
 * Runs an external-token login from start to finish. It checks that the configuration allows
 * external authentication, takes the username from the token's claims and refuses if another user
 * is logged in. It then makes sure the device holds its own session and posts the token, app ID
 * and device change flag to the login endpoint. The JSON answer becomes an AccountLoginResponse.
 * On success the new session token is saved, then the account, and a LoginEvent is posted; an
 * account bound to another device returns switch information with nothing saved. Factory holds the
 * shared dependencies and builds one instance per token.
 */
package com.belsavik.justride.sdk.jobs.account.login;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.account.LoginError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.justride.sdk.internal.models.account.AccountLoginResult;
import com.belsavik.justride.sdk.internal.models.account.AdditionalInfo;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.internal.models.network.ResponseHeader;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.justride.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.justride.sdk.jobs.authentication.authenticate.AuthenticateDeviceJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.justride.sdk.jobs.authentication.get.GetAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.authentication.save.SaveAuthenticationTokenJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.NetworkConstants;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;
import com.belsavik.justride.sdk.jobs.token.JWTTokenParser;
import com.belsavik.justride.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.justride.sdk.models.account.LoginResponse;
import com.belsavik.justride.sdk.models.account.LoginResult;
import com.belsavik.justride.sdk.models.account.LoginStatus;
import com.belsavik.justride.sdk.models.account.UserAccount;
import com.belsavik.justride.sdk.models.authentication.AuthenticationToken;
import com.belsavik.justride.sdk.platform.events.LoginEvent;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a user in with a JSON Web Token from an external identity provider, whose "username" claim
 * names the account.
 */
public class ExternalAccountLoginUseCase implements UseCase<LoginResponse> {

    /**
     * The claim of the external token that names the account's user.
     */
    static final String USERNAME_CLAIM = "username";

    /**
     * Keys of the JSON body that login() sends; the server's answer is read through
     * AccountLoginResponse instead.
     */
    static final String KEY_TOKEN = "token";
    static final String KEY_APP_ID = "appId";
    static final String KEY_DEVICE_CHANGE = "deviceChange";
    /**
     * The key of a failure answer's body that names the reason, for example
     * {"error": "TOKEN_EXPIRED"}.
     */
    static final String KEY_ERROR = "error";

    /**
     * Maps the reason text of a refused login to a LoginError code; notifyHttpError reports a
     * reason missing from this map, or no reason at all, with the network error code.
     */
    private static final Map<String, Integer> SERVER_ERRORS = new HashMap<>();

    static {
        // Filled once when the class is loaded and only read after that, by notifyHttpError.
        SERVER_ERRORS.put("BAD_SESSION_TOKEN", LoginError.CODE_BAD_SESSION_TOKEN);
        SERVER_ERRORS.put("BLOCKED", LoginError.CODE_BLOCKED);
        SERVER_ERRORS.put("INVALID_REQUEST", LoginError.CODE_INVALID_REQUEST);
        SERVER_ERRORS.put("TOKEN_EXPIRED", LoginError.CODE_TOKEN_EXPIRED);
        SERVER_ERRORS.put("CANNOT_PARSE_TOKEN", LoginError.CODE_CANNOT_PARSE_TOKEN);
        SERVER_ERRORS.put("FAILED_VERIFYING_SIGNATURE", LoginError.CODE_FAILED_VERIFYING_SIGNATURE);
        SERVER_ERRORS.put("INVALID_TOKEN_FORMAT", LoginError.CODE_INVALID_TOKEN_FORMAT);
        SERVER_ERRORS.put("BAD_CREDENTIALS", LoginError.CODE_BAD_CREDENTIALS);
    }

    @Nonnull
    private final AuthenticateDeviceJob authenticateDeviceJob;
    @Nonnull
    private final GetAppIdJob getAppIdJob;
    @Nonnull
    private final GetAuthenticationTokenJob getAuthenticationTokenJob;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull
    private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
    @Nonnull
    private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final PlatformEventsNotifier platformEventsNotifier;
    @Nonnull
    private final JWTTokenParser jwtTokenParser;
    /**
     * With brandId, forms the login address in getUrl; both come from the Factory, so every login
     * made by one factory goes to the same endpoint.
     */
    @Nonnull
    private final String hostName;
    @Nonnull
    private final String brandId;
    /**
     * Read locally only for its username claim, then sent unchanged as "token" in the request
     * body.
     */
    @Nonnull
    private final String externalToken;
    /**
     * Sent as "deviceChange" in the request body; the use case itself never branches on it.
     */
    private final boolean deviceChange;

    /**
     * Built through Factory; only the token and the device change flag vary per call.
     */
    ExternalAccountLoginUseCase(
            @Nonnull final AuthenticateDeviceJob authenticateDeviceJob,
            @Nonnull final GetAppIdJob getAppIdJob,
            @Nonnull final GetAuthenticationTokenJob getAuthenticationTokenJob,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final SaveAuthenticationTokenJob saveAuthenticationTokenJob,
            @Nonnull final SaveUserAccountJob.Factory saveUserAccountJobFactory,
            @Nonnull final ApiEntitlements apiEntitlements,
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final PlatformEventsNotifier platformEventsNotifier,
            @Nonnull final JWTTokenParser jwtTokenParser,
            @Nonnull final String hostName,
            @Nonnull final String brandId,
            @Nonnull final String externalToken,
            final boolean deviceChange) {
        this.authenticateDeviceJob = authenticateDeviceJob;
        this.getAppIdJob = getAppIdJob;
        this.getAuthenticationTokenJob = getAuthenticationTokenJob;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
        this.saveUserAccountJobFactory = saveUserAccountJobFactory;
        this.apiEntitlements = apiEntitlements;
        this.commonHeadersProvider = commonHeadersProvider;
        this.jsonConverter = jsonConverter;
        this.platformEventsNotifier = platformEventsNotifier;
        this.jwtTokenParser = jwtTokenParser;
        this.hostName = hostName;
        this.brandId = brandId;
        this.externalToken = externalToken;
        this.deviceChange = deviceChange;
    }

    /**
     * All checks that need no network run first, so a missing entitlement, an unreadable token or
     * another logged-in user fails before any session or request is made; login() does the rest.
     */
    @Nonnull
    @Override
    public JobResult<LoginResponse> execute() {
        // The configuration must grant external authentication before anything else is tried.
        if (!apiEntitlements.hasExternalAuthentication()) {
            return notifyError(LoginError.CODE_ENTITLEMENT_REQUIRED, LoginError.DESCRIPTION_ENTITLEMENT_REQUIRED);
        }

        // The claims are read here only to learn the username; whether the token is accepted is up
        // to the server, whose refusals such as TOKEN_EXPIRED are mapped in notifyHttpError.
        final JobResult<JSONObject> claimsResult = jwtTokenParser.getJSONObject(externalToken);
        if (claimsResult.hasFailed()) {
            return notifyError(
                    LoginError.CODE_FAILED_EXTRACTING_USERNAME_FROM_JWT_TOKEN,
                    "Failed extracting the username from the token",
                    claimsResult.getFailure()
            );
        }
        // optString falls back to null when the claim is missing, so a token without a username
        // stops here with the same code as an unparsable one.
        final String username = claimsResult.getSuccess().optString(USERNAME_CLAIM, null);
        if (username == null) {
            return notifyError(
                    LoginError.CODE_FAILED_EXTRACTING_USERNAME_FROM_JWT_TOKEN,
                    "Failed extracting the username from the token"
            );
        }

        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // A failure to read the login status stops the login instead of being taken as logged
            // out.
            return notifyError(LoginError.CODE_UNEXPECTED_ERROR, "Unexpected error", loginStatusResult.getFailure());
        }
        // As with the password login, only a different user blocks the login.
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // When the same user is already logged in, the login goes ahead, and on success the
        // session token and account are saved again.
        if (loginStatus.isLoggedIn() && !username.equals(loginStatus.getUserAccount().getUsername())) {
            return notifyError(
                    LoginError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    LoginError.DESCRIPTION_ANOTHER_USER_ALREADY_LOGGED_IN
            );
        }

        return login();
    }

    /**
     * Each step stops at its first failure, and nothing is written to storage before
     * analyseResponse sees a successful login.
     */
    private JobResult<LoginResponse> login() {
        // The request is authorised by the device's own session, so the device must hold one.
        final JobResult<Void> authenticateDeviceResult = authenticateDeviceJob.execute();
        if (authenticateDeviceResult.hasFailed()) {
            // The device job's own error is returned as it is, not wrapped in a LoginError like
            // the other failures.
            return new JobResult<>(null, authenticateDeviceResult.getFailure());
        }

        final JobResult<AuthenticationToken> sessionResult = getAuthenticationTokenJob.execute();
        if (sessionResult.hasFailed()) {
            return notifyError(LoginError.CODE_UNEXPECTED_ERROR, "Unexpected error", sessionResult.getFailure());
        }
        final AuthenticationToken session = sessionResult.getSuccess();
        // A success without a token cannot authorise the request, so this fails with the
        // session-token code before any body is built.
        if (session == null || session.getToken() == null) {
            return notifyError(LoginError.CODE_SESSION_TOKEN_NULL, LoginError.DESCRIPTION_SESSION_TOKEN_NULL);
        }

        final JobResult<String> appIdResult = getAppIdJob.execute();
        if (appIdResult.hasFailed()) {
            return notifyError(LoginError.CODE_UNEXPECTED_ERROR, "Unexpected error", appIdResult.getFailure());
        }

        // The body is JSON sent as UTF-8 bytes, for example {"token": "<jwt>", "appId": "<id>",
        // "deviceChange": false}; the order of keys in the text is not fixed.
        final byte[] requestBody;
        try {
            final JSONObject body = new JSONObject();
            body.put(KEY_TOKEN, externalToken);
            body.put(KEY_APP_ID, appIdResult.getSuccess());
            body.put(KEY_DEVICE_CHANGE, deviceChange);
            requestBody = body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (final JSONException e) {
            // A failure building the body is reported with the JSON code and the exception's own
            // message.
            return notifyError(LoginError.CODE_FAILED_PARSING_JSON, e.getMessage());
        }

        // The device's session token, not the external token, goes in the Authorization header as
        // "Bearer <token>"; the map from provide() must accept new entries for this put.
        final Map<String, String> headers = commonHeadersProvider.provide();
        headers.put(NetworkConstants.AUTHORIZATION_HEADER_NAME, "Bearer " + session.getToken());

        // A POST to the external login path from getUrl, with the common headers, an empty map and
        // the JSON body.
        final JobResult<HttpResponse> httpResult = plainHttpJobFactory.create(
                getUrl(),
                HttpMethod.POST,
                headers,
                new HashMap<>(),
                requestBody
        ).execute();
        if (httpResult.hasFailed()) {
            // notifyHttpError can turn a refusal with a known reason into its own login code.
            return notifyHttpError(httpResult.getFailure());
        }

        final AccountLoginResponse response;
        try {
            // The body is decoded as UTF-8 before conversion, and a conversion failure adds the
            // parser's message to the error text.
            response = jsonConverter.convert(
                    new String(httpResult.getSuccess().getResponseBody(), StandardCharsets.UTF_8),
                    AccountLoginResponse.class
            );
        } catch (final JSONException e) {
            return notifyError(LoginError.CODE_FAILED_PARSING_JSON, "Failed parsing the server response: "
                    + e.getMessage());
        }
        return analyseResponse(response);
    }

    /**
     * The answer has the broker's envelope, unencrypted: the session in "header" and the account
     * and login result in "body".
     */
    private JobResult<LoginResponse> analyseResponse(@Nonnull final AccountLoginResponse response) {
        // Without a login result there is no reason to read, so this is reported like an unknown
        // reason, with "null" in the message.
        final AccountLoginResult loginResult = response.getLoginResult();
        if (loginResult == null) {
            return notifyError(
                    LoginError.CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE,
                    "Unexpected reason in the server response: null"
            );
        }
        // Built before the reason is checked because both the success and the device-switch
        // outcomes return it; its values come from the answer, not from the token's claims.
        final UserAccount userAccount = new UserAccount(
                response.getUsername(),
                response.getAccountId(),
                response.getEmailAddress()
        );
        // LoginResult.parse turns the reason text into a value; any value other than the two
        // handled goes to default, with the raw reason in the message.
        switch (LoginResult.parse(loginResult.getReason())) {
            case SUCCESS:
                return saveSession(response.getHeader(), userAccount);
            case FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE:
                // Not an error: the caller can read the switch information and retry with a
                // device change. Nothing is saved.
                final AdditionalInfo additionalInfo = loginResult.getAdditionalInfo();
                // Without additional info there is nothing to build DeviceSwitchInformation from,
                // so this case becomes an error.
                if (additionalInfo == null) {
                    return notifyError(
                            LoginError.CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_SERVER_RESPONSE_2,
                            LoginError.DESCRIPTION_DEVICE_SWITCH_INFORMATION_MISSING_FROM_SERVER_RESPONSE
                    );
                }
                // Returned as a success: the caller tells this outcome from a completed login by
                // the LoginResult inside, not by hasFailed().
                return new JobResult<>(new LoginResponse(
                        new DeviceSwitchInformation(additionalInfo),
                        LoginResult.FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE,
                        userAccount
                ), null);
            default:
                return notifyError(
                        LoginError.CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE,
                        "Unexpected reason in the server response: " + loginResult.getReason()
                );
        }
    }

    /**
     * The token is saved before the account, as in the password login; the login event is posted
     * only once both are saved.
     */
    private JobResult<LoginResponse> saveSession(
            @Nullable final ResponseHeader header,
            @Nonnull final UserAccount userAccount) {
        // Checked before anything is saved, so a success answer without a session token leaves
        // storage and listeners untouched.
        if (header == null || header.getSessionToken() == null) {
            return notifyError(LoginError.CODE_SESSION_TOKEN_NULL, LoginError.DESCRIPTION_SESSION_TOKEN_NULL);
        }

        // The token and its expiry both come from the answer's header.
        final JobResult<Void> saveTokenResult = saveAuthenticationTokenJob.saveAuthenticationToken(
                new AuthenticationToken(header.getSessionToken(), header.getSessionTokenExpiry())
        );
        if (saveTokenResult.hasFailed()) {
            return notifyError(
                    LoginError.CODE_FAILED_SAVING_TOKEN_2,
                    LoginError.DESCRIPTION_FAILED_SAVING_TOKEN,
                    saveTokenResult.getFailure()
            );
        }

        // Reached only once the token is saved; a failure here still returns an error and skips
        // the login event.
        final JobResult<Void> saveAccountResult = saveUserAccountJobFactory.create(userAccount).execute();
        if (saveAccountResult.hasFailed()) {
            return notifyError(LoginError.CODE_UNEXPECTED_ERROR, "Unexpected error", saveAccountResult.getFailure());
        }

        // Listeners get a LoginStatus built from the account just saved.
        platformEventsNotifier.notify(new LoginEvent(new LoginStatus(userAccount)));
        // A completed login carries no switch information, hence null.
        return new JobResult<>(new LoginResponse(null, LoginResult.SUCCESS, userAccount), null);
    }

    /**
     * A refusal names its reason in the answer's body; a known reason gets its own login code.
     */
    private JobResult<LoginResponse> notifyHttpError(@Nonnull final Error httpError) {
        // Only an HTTP-domain error with a description is inspected, and that description is
        // parsed as the answer's JSON body.
        if (HttpError.DOMAIN_HTTP.equals(httpError.getDomain()) && httpError.getDescription() != null) {
            try {
                // For example, a body of {"error": "BLOCKED"} gives the reason "BLOCKED", which
                // maps to LoginError.CODE_BLOCKED, and the reason itself becomes the message.
                final String reason = new JSONObject(httpError.getDescription()).optString(KEY_ERROR, null);
                // An unlisted reason gives a null code just like a missing one, so both fall
                // through to the network error.
                final Integer code = reason == null ? null : SERVER_ERRORS.get(reason);
                if (code != null) {
                    return notifyError(code, reason, httpError);
                }
            } catch (final JSONException e) {
                // Not a JSON answer: reported as a network error below.
            }
        }
        // The original HTTP error stays the cause whichever code is chosen.
        return notifyError(LoginError.CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error", httpError);
    }

    @Nonnull
    private String getUrl() {
        // Always HTTPS; the brand ID is the path segment between "/edge/account/v1/" and
        // "/login/external".
        return "https://" + hostName + "/edge/account/v1/" + brandId + "/login/external";
    }

    /**
     * For failures that have no underlying error to keep as the cause.
     */
    private JobResult<LoginResponse> notifyError(final Integer errorCode, final String errorMessage) {
        return notifyError(errorCode, errorMessage, null);
    }

    private JobResult<LoginResponse> notifyError(
            final Integer errorCode,
            final String errorMessage,
            @Nullable final Error cause) {
        // Every failure carries a null value, so callers must check hasFailed() before reading the
        // success.
        return new JobResult<>(null, new LoginError(errorCode, errorMessage, cause));
    }

    /**
     * Holds the dependencies shared by every external login so that each create call only needs
     * the token and the device change flag.
     */
    public static class Factory {

        @Nonnull
        private final AuthenticateDeviceJob authenticateDeviceJob;
        @Nonnull
        private final GetAppIdJob getAppIdJob;
        @Nonnull
        private final GetAuthenticationTokenJob getAuthenticationTokenJob;
        @Nonnull
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull
        private final PlainHttpJob.Factory plainHttpJobFactory;
        @Nonnull
        private final SaveAuthenticationTokenJob saveAuthenticationTokenJob;
        @Nonnull
        private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
        @Nonnull
        private final ApiEntitlements apiEntitlements;
        @Nonnull
        private final CommonHeadersProvider commonHeadersProvider;
        @Nonnull
        private final JsonConverter jsonConverter;
        @Nonnull
        private final PlatformEventsNotifier platformEventsNotifier;
        @Nonnull
        private final JWTTokenParser jwtTokenParser;
        @Nonnull
        private final String hostName;
        @Nonnull
        private final String brandId;

        /**
         * Takes everything except the token and the flag, and these dependencies are the same for
         * every login the factory builds.
         */
        public Factory(
                @Nonnull final AuthenticateDeviceJob authenticateDeviceJob,
                @Nonnull final GetAppIdJob getAppIdJob,
                @Nonnull final GetAuthenticationTokenJob getAuthenticationTokenJob,
                @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
                @Nonnull final SaveAuthenticationTokenJob saveAuthenticationTokenJob,
                @Nonnull final SaveUserAccountJob.Factory saveUserAccountJobFactory,
                @Nonnull final ApiEntitlements apiEntitlements,
                @Nonnull final CommonHeadersProvider commonHeadersProvider,
                @Nonnull final JsonConverter jsonConverter,
                @Nonnull final PlatformEventsNotifier platformEventsNotifier,
                @Nonnull final JWTTokenParser jwtTokenParser,
                @Nonnull final String hostName,
                @Nonnull final String brandId) {
            this.authenticateDeviceJob = authenticateDeviceJob;
            this.getAppIdJob = getAppIdJob;
            this.getAuthenticationTokenJob = getAuthenticationTokenJob;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.plainHttpJobFactory = plainHttpJobFactory;
            this.saveAuthenticationTokenJob = saveAuthenticationTokenJob;
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.apiEntitlements = apiEntitlements;
            this.commonHeadersProvider = commonHeadersProvider;
            this.jsonConverter = jsonConverter;
            this.platformEventsNotifier = platformEventsNotifier;
            this.jwtTokenParser = jwtTokenParser;
            this.hostName = hostName;
            this.brandId = brandId;
        }

        /**
         * @param externalToken the token the external identity provider issued.
         * @param deviceChange  whether the account may move to this device when it is assigned to
         *                      another one.
         */
        @Nonnull
        public ExternalAccountLoginUseCase create(@Nonnull final String externalToken, final boolean deviceChange) {
            // Each call builds a new use case bound to this token and flag, sharing the factory's
            // dependencies.
            return new ExternalAccountLoginUseCase(
                    authenticateDeviceJob,
                    getAppIdJob,
                    getAuthenticationTokenJob,
                    getLoginStatusUseCase,
                    plainHttpJobFactory,
                    saveAuthenticationTokenJob,
                    saveUserAccountJobFactory,
                    apiEntitlements,
                    commonHeadersProvider,
                    jsonConverter,
                    platformEventsNotifier,
                    jwtTokenParser,
                    hostName,
                    brandId,
                    externalToken,
                    deviceChange
            );
        }
    }
}
