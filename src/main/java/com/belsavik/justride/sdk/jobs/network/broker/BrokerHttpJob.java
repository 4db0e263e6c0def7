package com.belsavik.justride.sdk.jobs.network.broker;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.error.network.HttpError;
import com.belsavik.justride.sdk.helpers.SDKEncryptionManager;
import com.belsavik.justride.sdk.internal.models.network.EmptyBrokerResponse;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.justride.sdk.jobs.network.HttpJob;
import com.belsavik.justride.sdk.jobs.network.PlainHttpJob;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Sends one request to the broker, encrypted, and gives the decrypted answer as JSON text. Every
 * answer is first handed to the {@link BrokerResponseConsumer}, which stores a refreshed session
 * token and logs the user out when the session has expired.
 *
 * <h2>The broker protocol</h2>
 *
 * <b>URL.</b> {@code https://HOST/broker/enc/rest/V3.5/BRAND/PATH}, from {@link BrokerUrlBuilder}:
 * HOST and BRAND are the configuration's hostname and brand id, PATH is the client's path (for
 * example {@code authentication/device/install}). The SDK's own clients send POST; a request made
 * through {@link BrokerHttpUseCase} uses the method the app names.
 *
 * <p><b>Headers.</b> Those of {@link CommonHeadersProvider}, unchanged: {@code Accept-Language}
 * (for example "en-GB"), {@code Content-Type: application/json; charset=utf-8} (it names the
 * format of the plaintext; the bytes on the wire are binary), and {@code X-JR-TrafficSource} and
 * {@code JR-ReportingChannel} when configured. No query parameters.
 *
 * <p><b>Request plaintext.</b> The UTF-8 JSON envelope written by the BrokerRequestConverter of
 * the request model:
 * <pre>
 * {"header": {"sessionToken": "...", "appId": "...", "appVersion": "...", "brandId": "...",
 *             "buildStage": "...", "clientId": "...", "deviceId": "...", "deviceModel": "...",
 *             "locale": "en_GB", "platformName": "...", "sdkVersion": "...",
 *             "timestampUTC": "1700000000000", "timeZone": "Europe/London",
 *             "userAgent": "...", "reportingChannel": "..."},
 *  "body": { ...the fields of the request model, {} when it has none... }}
 * </pre>
 * Header fields that are null are left out (no "sessionToken" before the device's first install,
 * no "appId" in the install request itself).
 *
 * <p><b>Request body bytes.</b> {@link SDKEncryptionManager#rsaAndAesEncrypt} of the plaintext P
 * (n bytes), with the configuration's network key (Base64 in the configuration, decoded, loaded
 * by {@code EncryptMERSA.loadRsaKeyFromByteArray}):
 * <ol>
 * <li>a fresh random 32-byte AES key K;</li>
 * <li>a buffer of K, n as 4 bytes big-endian, P, then random padding, with 8 bytes left at the
 * end for the CMAC; the buffer is 128 bytes when n + 44 &lt; 128, otherwise n + 44 rounded up to
 * the next multiple of 16 (a full 16 more when already a multiple);</li>
 * <li>everything after K (from offset 32, in whole 16-byte blocks) encrypted in place by
 * {@code aesCFBWithCMAC(true, ...)} after {@code aesInit(K, null)};</li>
 * <li>a zero marker byte put in front, so the bytes are 0x00, K, ciphertext;</li>
 * <li>the first 128 bytes (one 1024-bit block: the marker, K and the start of the ciphertext)
 * encrypted in place with the RSA public key by {@code EncryptMERSA.rsa(data, 0)}.</li>
 * </ol>
 * A server reverses it: the RSA private key on the first 128 bytes gives back 0x00 and K at
 * offsets 1 to 32; AES-CFB under K on the bytes from offset 33 gives n at offsets 33 to 36 and P
 * from offset 37.
 *
 * <p><b>Answer.</b> A status from 200 to 399 whose body is AES-CFB under the same key K of: m as
 * 4 bytes big-endian, then the m bytes (m at least 1) of the UTF-8 JSON answer, then optionally
 * padding. There is no marker, no key and no CMAC in the answer. The SDK decrypts it with
 * {@link SDKEncryptionManager#aesDecrypt}, that is {@code aesCFB(false, body, 0, body.length)}
 * on the same EncryptME instance that encrypted the request, so EncryptME must begin each
 * {@code aesCFB}/{@code aesCFBWithCMAC} call from the state {@code aesInit(K, null)} set up; a
 * server then encrypts its answer with a cipher freshly initialised with K. A status outside 200
 * to 399 is not decrypted: it reaches the caller as the HttpError of {@link PlainHttpJob}, so
 * the broker reports its own errors inside a successful answer.
 *
 * <p><b>Answer plaintext.</b> The envelope the BrokerResponseConverter of the answer model reads:
 * <pre>
 * {"header": {"sessionToken": "...", "sessionTokenExpiry": 1700000000000},
 *  "body":   { ...the fields of the answer model... },
 *  "errors": [{"domain": "UserServiceError", "code": 102, "message": "Session expired"}]}
 * </pre>
 * Every key may be absent. A header with both a session token and its expiry (epoch
 * milliseconds) replaces the stored token when the stored one is the same token or there is none;
 * device install and login answers always carry one, and it becomes the device's token. An
 * "errors" list that is present and not empty makes a typed request fail with those errors
 * ({@link BrokerErrorMapper}); the error "UserServiceError" 102 also deletes the logged-in
 * account, and "UserServiceError" 101 on a device install or login means the device is blocked.
 */
public class BrokerHttpJob implements HttpJob<String> {

    @Nonnull
    private final String url;
    @Nonnull
    private final HttpMethod httpMethod;
    @Nonnull
    private final String requestBody;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final SDKEncryptionManager.Factory encryptionManagerFactory;
    @Nonnull
    private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final BrokerResponseConsumer brokerResponseConsumer;

    private BrokerHttpJob(
            @Nonnull final String url,
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final String requestBody,
            @Nonnull final CommonHeadersProvider commonHeadersProvider,
            @Nonnull final SDKEncryptionManager.Factory encryptionManagerFactory,
            @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final BrokerResponseConsumer brokerResponseConsumer
    ) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.requestBody = requestBody;
        this.commonHeadersProvider = commonHeadersProvider;
        this.encryptionManagerFactory = encryptionManagerFactory;
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.jsonConverter = jsonConverter;
        this.brokerResponseConsumer = brokerResponseConsumer;
    }

    /**
     * A transport failure or a status outside 200 to 399 is returned as the HttpError it came
     * as. An answer that cannot be decrypted fails with an HttpError of CODE_UNEXPECTED_ERROR,
     * and one that is not a JSON object with a JsonError; neither reaches the consumer.
     */
    @Nonnull
    @Override
    public JobResult<String> execute() {
        // A new manager and cipher for every request: the cipher keeps this request's AES key,
        // which the answer is decrypted with.
        final SDKEncryptionManager encryptionManager = encryptionManagerFactory.create();
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        final byte[] encryptedBody = encryptionManager.rsaAndAesEncrypt(
                requestBody.getBytes(StandardCharsets.UTF_8),
                encryptME
        );

        final JobResult<HttpResponse> httpResult = plainHttpJobFactory.create(
                url,
                httpMethod,
                commonHeadersProvider.provide(),
                Collections.emptyMap(),
                encryptedBody
        ).execute();
        if (httpResult.hasFailed()) {
            return new JobResult<>(null, httpResult.getFailure());
        }

        final String answer;
        try {
            final byte[] decrypted = encryptionManager.aesDecrypt(
                    httpResult.getSuccess().getResponseBody(),
                    encryptME
            );
            answer = new String(decrypted, StandardCharsets.UTF_8);
        } catch (final Exception e) {
            return new JobResult<>(null, new HttpError(
                    HttpError.CODE_UNEXPECTED_ERROR,
                    "Failed decrypting the broker response: " + e.getMessage(),
                    null
            ));
        }

        try {
            brokerResponseConsumer.accept(jsonConverter.convert(answer, EmptyBrokerResponse.class));
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }

        return new JobResult<>(answer, null);
    }

    /**
     * Holds what every broker request shares; each create binds one path, method and body.
     */
    public static class Factory {

        @Nonnull
        private final String hostname;
        @Nonnull
        private final String brandId;
        @Nonnull
        private final CommonHeadersProvider commonHeadersProvider;
        @Nonnull
        private final SDKEncryptionManager.Factory encryptionManagerFactory;
        @Nonnull
        private final PlainHttpJob.Factory plainHttpJobFactory;
        @Nonnull
        private final JsonConverter jsonConverter;
        @Nonnull
        private final BrokerResponseConsumer brokerResponseConsumer;

        public Factory(
                @Nonnull final String hostname,
                @Nonnull final String brandId,
                @Nonnull final CommonHeadersProvider commonHeadersProvider,
                @Nonnull final SDKEncryptionManager.Factory encryptionManagerFactory,
                @Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
                @Nonnull final JsonConverter jsonConverter,
                @Nonnull final BrokerResponseConsumer brokerResponseConsumer
        ) {
            this.hostname = hostname;
            this.brandId = brandId;
            this.commonHeadersProvider = commonHeadersProvider;
            this.encryptionManagerFactory = encryptionManagerFactory;
            this.plainHttpJobFactory = plainHttpJobFactory;
            this.jsonConverter = jsonConverter;
            this.brokerResponseConsumer = brokerResponseConsumer;
        }

        /**
         * @param path        the broker path after the brand, with or without a leading "/".
         * @param requestBody the JSON envelope to encrypt and send.
         */
        @Nonnull
        public BrokerHttpJob create(
                @Nonnull final String path,
                @Nonnull final HttpMethod httpMethod,
                @Nonnull final String requestBody
        ) {
            final String url = new BrokerUrlBuilder()
                    .setHostname(hostname)
                    .setBrandId(brandId)
                    .setPath(path)
                    .build();

            return new BrokerHttpJob(
                    url,
                    httpMethod,
                    requestBody,
                    commonHeadersProvider,
                    encryptionManagerFactory,
                    plainHttpJobFactory,
                    jsonConverter,
                    brokerResponseConsumer
            );
        }
    }
}
