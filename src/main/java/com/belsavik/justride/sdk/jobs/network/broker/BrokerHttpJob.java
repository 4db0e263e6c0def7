/*
 * Encrypts one broker request body, sends it through a plain HTTP job and decrypts the answer with
 * the same cipher instance. The Factory keeps the hostname, brand id and collaborators that every
 * request shares. On each create it builds the URL with BrokerUrlBuilder and gives a new job its
 * fixed path, method and body. execute runs four steps in order: encrypt, send, decrypt, then
 * parse the answer for the BrokerResponseConsumer. It stops at the first failing step with a
 * failed JobResult. A job keeps nothing between runs, so running it twice sends two separately
 * encrypted requests.
 */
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
 * Sends one request to the broker, encrypted with the configuration's network key, and gives the
 * decrypted answer as JSON text once the {@link BrokerResponseConsumer} has seen it.
 */
public class BrokerHttpJob implements HttpJob<String> {

    /**
     * The full broker URL, already joined from hostname, brand id and path by the Factory.
     */
    @Nonnull
    private final String url;
    @Nonnull
    private final HttpMethod httpMethod;
    /**
     * Plain JSON text; it is encoded as UTF-8 before encryption.
     */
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
    /**
     * Receives every answer that decrypts and parses, before execute returns it.
     */
    @Nonnull
    private final BrokerResponseConsumer brokerResponseConsumer;

    /**
     * Private, so jobs are made only through Factory.create, which builds the URL.
     */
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
     * A failed request keeps its HttpError; an answer that cannot be decrypted or read never
     * reaches the consumer.
     */
    @Nonnull
    @Override
    public JobResult<String> execute() {
        // A new manager and cipher for every request: the cipher keeps this request's AES key,
        // which the answer is decrypted with.
        final SDKEncryptionManager encryptionManager = encryptionManagerFactory.create();
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);
        // RSA and AES run over the UTF-8 bytes of the body, and the encrypted bytes are what the
        // plain job sends.
        final byte[] encryptedBody = encryptionManager.rsaAndAesEncrypt(
                requestBody.getBytes(StandardCharsets.UTF_8),
                encryptME
        );

        // A new plain job is built and run at once, with the common headers and an empty map as
        // its other inputs.
        final JobResult<HttpResponse> httpResult = plainHttpJobFactory.create(
                url,
                httpMethod,
                commonHeadersProvider.provide(),
                Collections.emptyMap(),
                encryptedBody
        ).execute();
        // A failure from the plain job is passed through unchanged, so callers see its own error
        // rather than a broker error.
        if (httpResult.hasFailed()) {
            return new JobResult<>(null, httpResult.getFailure());
        }

        final String answer;
        try {
            // This must use the same encryptME instance that encrypted the request, since that
            // instance holds the AES key for this exchange.
            final byte[] decrypted = encryptionManager.aesDecrypt(
                    httpResult.getSuccess().getResponseBody(),
                    encryptME
            );
            answer = new String(decrypted, StandardCharsets.UTF_8);
        } catch (final Exception e) {
            // Any exception from decryption or decoding becomes an HttpError with
            // CODE_UNEXPECTED_ERROR and the exception's message, with no cause attached.
            return new JobResult<>(null, new HttpError(
                    HttpError.CODE_UNEXPECTED_ERROR,
                    "Failed decrypting the broker response: " + e.getMessage(),
                    null
            ));
        }

        try {
            // Parsing as EmptyBrokerResponse runs before anything is returned, so the consumer
            // sees every answer a caller receives; a JSONException returns a JsonError instead.
            brokerResponseConsumer.accept(jsonConverter.convert(answer, EmptyBrokerResponse.class));
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }

        // The decrypted text is returned unparsed, and TypedBrokerHttpJob reads its own model from
        // it.
        return new JobResult<>(answer, null);
    }

    /**
     * Holds what every broker request shares; each create binds one path, method and body.
     */
    public static class Factory {

        /**
         * hostname and brandId are fixed for every URL this factory builds.
         */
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
            // A new URL is built on each create from the host, the brand and the given path, for
            // example path "account/history" under the configured host and brand.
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
