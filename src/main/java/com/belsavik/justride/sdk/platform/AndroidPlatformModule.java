/*
 * Android implementation of NativePlatformModule that builds the platform services the SDK asks
 * for: logging, HTTP, device info, storage, jobs, events, signature checks and random data. It
 * takes collaborators from the ServiceLocator and SdkConfiguration. Most getters create their
 * object on the first call and keep it in a field, so later calls return that same instance.
 * Credential, zip and plain file storage are instead built fresh on every call. The HTTP stack is
 * an OkHttp client with certificate pins for the configured hostname, 60-second timeouts and no
 * connection retry. On OS versions below 21 it also gets a TLSSocketFactory backed by the default
 * X509 trust manager.
 */
package com.belsavik.justride.sdk.platform;

import android.app.Application;

import com.belsavik.justride.sdk.crypto.AESBytesDecryptor;
import com.belsavik.justride.sdk.crypto.AESBytesEncryptor;
import com.belsavik.justride.sdk.crypto.AESKeyGenerator;
import com.belsavik.justride.sdk.crypto.KeyStorageAES;
import com.belsavik.justride.sdk.crypto.SecretKeyProvider;
import com.belsavik.justride.sdk.exception.JustRideSdkException;
import com.belsavik.justride.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.AndroidJobExecutor;
import com.belsavik.justride.sdk.platform.crypto.PlatformSecureRandomDataGenerator;
import com.belsavik.justride.sdk.platform.crypto.PlatformSignatureVerifier;
import com.belsavik.justride.sdk.platform.crypto.SecureRandomDataGenerator;
import com.belsavik.justride.sdk.platform.crypto.SignatureVerifier;
import com.belsavik.justride.sdk.platform.events.EventBus;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.info.AndroidDeviceIdSupplier;
import com.belsavik.justride.sdk.platform.info.AndroidInfo;
import com.belsavik.justride.sdk.platform.info.AndroidOSVersionSupplier;
import com.belsavik.justride.sdk.platform.info.PlatformInfo;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.log.AndroidLog;
import com.belsavik.justride.sdk.platform.log.PlatformLog;
import com.belsavik.justride.sdk.platform.network.AndroidHttpClient;
import com.belsavik.justride.sdk.platform.network.PlatformHttpClient;
import com.belsavik.justride.sdk.platform.network.ResponseCallback;
import com.belsavik.justride.sdk.platform.network.TLSSocketFactory;
import com.belsavik.justride.sdk.platform.storage.AndroidCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.AndroidEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.AndroidEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.AndroidPlainFileStorage;
import com.belsavik.justride.sdk.platform.storage.AndroidZipUtils;
import com.belsavik.justride.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.justride.sdk.platform.storage.PlatformZipUtils;
import com.belsavik.justride.sdk.platform.storage.SimpleFileStorage;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

public class AndroidPlatformModule extends NativePlatformModule {
    private final SdkConfiguration sdkConfiguration;
    private final Application application;

    /**
     * These are lazy caches. Each stays null until its getter first runs and then holds the
     * instance returned on every later call.
     */
    private PlatformJobExecutor platformJobExecutor;
    private PlatformEventsNotifier platformEventsNotifier;
    private PlatformEncryptedMemoryStorage platformEncryptedMemoryStorage;
    private PlatformEncryptedFileStorage encryptedFileStorage;
    private PlatformSecureRandomDataGenerator platformRandomDataGenerator;
    private PlatformSignatureVerifier platformVerification;
    private AndroidLog androidLog;
    private AndroidHttpClient androidHttpClient;
    private AndroidInfo androidInfo;

    public AndroidPlatformModule(final SdkConfiguration sdkConfiguration, final Application application) {
        this.sdkConfiguration = sdkConfiguration;
        this.application = application;
    }

    @Override
    protected PlatformLog getPlatformLog(final ServiceLocator serviceLocator) {
        // Created once, on the first request; later calls get the same AndroidLog.
        if (androidLog == null) {
            androidLog = new AndroidLog();
        }

        return androidLog;
    }

    @Override
    public PlatformHttpClient getPlatformHttpClient(final ServiceLocator serviceLocator) {
        if (androidHttpClient == null) {
            // getOkHttpClient runs only when this client is first built. Pins and timeouts are
            // therefore fixed from the configuration at that point, and later calls reuse the same
            // client.
            androidHttpClient = new AndroidHttpClient(
                    getOkHttpClient(serviceLocator),
                    new ResponseCallback.Factory()
            );
        }

        return androidHttpClient;
    }

    @Override
    protected PlatformInfo getPlatformInfo(final ServiceLocator serviceLocator) {
        if (androidInfo == null) {
            // Built from the application, a device id supplier taken from the locator, and the
            // brand id and environment read from the configuration when it is first created.
            androidInfo = new AndroidInfo(
                    application,
                    serviceLocator.get(AndroidDeviceIdSupplier.class),
                    sdkConfiguration.getBrandId(),
                    sdkConfiguration.getEnvironment()
            );
        }

        return androidInfo;
    }

    @Override
    protected PlatformCredentialStorage getPlatformCredentialStorage(final ServiceLocator serviceLocator) {
        // A new AndroidCredentialStorage is created on every call, but each one wraps the single
        // cached encrypted file storage, so they all share the same underlying store.
        return new AndroidCredentialStorage(getPlatformEncryptedFileStorage(serviceLocator));
    }

    @Override
    protected PlatformEncryptedFileStorage getPlatformEncryptedFileStorage(final ServiceLocator serviceLocator) {
        // The six collaborators are fetched from the locator only on first creation. The cached
        // instance keeps whatever the locator returned at that moment.
        if (encryptedFileStorage == null) {
            encryptedFileStorage = new AndroidEncryptedFileStorage(
                    serviceLocator.get(BrandedFileStorage.class),
                    serviceLocator.get(AESKeyGenerator.Factory.class),
                    serviceLocator.get(AESBytesDecryptor.Factory.class),
                    serviceLocator.get(AESBytesEncryptor.Factory.class),
                    serviceLocator.get(SecretKeyProvider.class),
                    serviceLocator.get(ExceptionToErrorConverter.class)
            );
        }

        return encryptedFileStorage;
    }

    @Override
    protected PlatformJobExecutor getJobExecutor(ServiceLocator serviceLocator) {
        if (platformJobExecutor == null) {
            platformJobExecutor = new AndroidJobExecutor();
        }

        return platformJobExecutor;
    }

    @Override
    protected PlatformEventsNotifier getPlatformEventsNotifier(final ServiceLocator serviceLocator) {
        if (platformEventsNotifier == null) {
            platformEventsNotifier = new EventBus();
        }

        return platformEventsNotifier;
    }

    @Override
    protected PlatformEncryptedMemoryStorage getPlatformEncryptedMemoryStorage(final ServiceLocator serviceLocator) {
        if (platformEncryptedMemoryStorage == null) {
            // The argument order here is the encryptor factory before the decryptor factory, which
            // is the reverse of the encrypted file storage above. Each list must match its own
            // constructor.
            platformEncryptedMemoryStorage = new AndroidEncryptedMemoryStorage(
                    serviceLocator.get(KeyStorageAES.class),
                    serviceLocator.get(AESKeyGenerator.Factory.class),
                    serviceLocator.get(AESBytesEncryptor.Factory.class),
                    serviceLocator.get(AESBytesDecryptor.Factory.class),
                    serviceLocator.get(ExceptionToErrorConverter.class)
            );
        }

        return platformEncryptedMemoryStorage;
    }

    @Override
    protected PlatformSignatureVerifier getPlatformSignatureVerifier(final ServiceLocator serviceLocator) {
        if (platformVerification == null) {
            // The verifier receives the shared ExceptionToErrorConverter and is created only once.
            platformVerification = new SignatureVerifier(serviceLocator.get(ExceptionToErrorConverter.class));
        }

        return platformVerification;
    }

    @Override
    protected PlatformSecureRandomDataGenerator getPlatformSecureRandomDataGenerator(ServiceLocator serviceLocator) {
        if (platformRandomDataGenerator == null) {
            platformRandomDataGenerator = new SecureRandomDataGenerator();
        }

        return platformRandomDataGenerator;
    }

    private OkHttpClient getOkHttpClient(final ServiceLocator serviceLocator) {
        // Connect, read and write timeouts are each 60 seconds. With retryOnConnectionFailure set
        // to false, OkHttp does not quietly retry a failed connection, and the failure reaches the
        // caller.
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .certificatePinner(getCertificatePinner())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);

        // The OS version comes from a supplier in the locator rather than being read directly, so
        // that supplier must be registered before the HTTP client is first requested.
        int osVersion = serviceLocator.get(AndroidOSVersionSupplier.class).get();

        // For a version below 21, for example 19, the builder gets a TLSSocketFactory paired with
        // the default X509 trust manager. For 21 and above, OkHttp keeps its own default socket
        // factory.
        if (osVersion < 21) { // Lollipop
            try {
                final X509TrustManager x509TrustManager = getX509TrustManager();
                final TrustManager[] trustManagers = new TrustManager[]{x509TrustManager};

                httpClientBuilder.sslSocketFactory(new TLSSocketFactory(trustManagers), x509TrustManager);
            } catch (final Exception e) {
                // Any failure here is wrapped in JustRideSdkException, including the
                // IllegalStateException when no X509 trust manager exists. The exception
                // propagates before androidHttpClient is assigned, so the field stays null and a
                // later call builds the client again.
                throw new JustRideSdkException("Failed adding SSL Socket Factory to Http Client", e);
            }
        }

        return httpClientBuilder.build();
    }

    private CertificatePinner getCertificatePinner() {
        // Each configured pin is added for the single configured hostname with the prefix
        // "sha256/", so pins must be bare hash values; for example, "abc=" becomes "sha256/abc=".
        // An empty list yields a pinner holding no pins.
        List<String> certificatePins = sdkConfiguration.getCertificatePins();

        CertificatePinner.Builder builder = new CertificatePinner.Builder();

        for (String pin : certificatePins) {
            builder.add(sdkConfiguration.getHostname(), "sha256/" + pin);
        }

        return builder.build();
    }

    private X509TrustManager getX509TrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore makes the factory use the platform's default trust
        // store.
        trustManagerFactory.init((KeyStore) null);

        // Returns the first X509TrustManager found. If there is none, the loop ends and the
        // exception below is thrown.
        for (final TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }

        throw new IllegalStateException("Failed to find an X509 trust manager for the default trust manager algorithm.");
    }

    @Override
    protected PlatformZipUtils getPlatformZipUtils(final ServiceLocator serviceLocator) {
        // Not cached: each call creates a new AndroidZipUtils.
        return new AndroidZipUtils(serviceLocator.get(ExceptionToErrorConverter.class));
    }

    @Override
    protected PlatformPlainFileStorage getPlatformPlainFileStorage(final ServiceLocator serviceLocator) {
        // Also not cached; a new instance is built over the locator's SimpleFileStorage each time.
        return new AndroidPlainFileStorage(
                serviceLocator.get(SimpleFileStorage.class),
                serviceLocator.get(ExceptionToErrorConverter.class)
        );
    }

}
