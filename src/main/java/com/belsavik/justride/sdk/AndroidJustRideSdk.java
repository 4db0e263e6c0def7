package com.belsavik.justride.sdk;

import android.app.Application;

import com.belsavik.justride.sdk.exception.JustRideSdkException;
import com.belsavik.justride.sdk.exception.MissingSDKException;
import com.belsavik.justride.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.justride.sdk.jobs.FileStorageMigrationExecutor;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.common.refresh.RefreshSavedDataJob;
import com.belsavik.justride.sdk.jobs.common.reset.ResetDeviceDataUseCase;
import com.belsavik.justride.sdk.jobs.data_migration.MigrateDataJob;
import com.belsavik.justride.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.justride.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.justride.sdk.jobs.storage.DeleteOldCachedFilesJob;
import com.belsavik.justride.sdk.models.data_migration.MigrationData;
import com.belsavik.justride.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.justride.sdk.platform.PlatformJustRideSdk;
import com.belsavik.justride.sdk.platform.events.NotificationService;
import com.belsavik.justride.sdk.platform.events.PlatformEventsNotifier;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.platform.lifecycle.ForegroundDetector;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.ui.UiElements;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object which allows access to the JustRideSDK functionality. Instances are registered by
 * their identifier and can be looked up with {@link #getInstance(String)}.
 */
public class AndroidJustRideSdk extends PlatformJustRideSdk {

    /**
     * A registry of every constructed instance, keyed by getIdentifier(). Map.put means a second
     * instance with the same brand and environment replaces the earlier entry.
     */
    protected static final Map<String, AndroidJustRideSdk> instanceMap = new LinkedHashMap<>();

    private final Application application;
    private final UiConfiguration uiConfiguration;
    private final PurchaseUseCases purchaseUseCases;
    private final BrandDataUseCases brandDataUseCases;
    private final AccountUseCases accountUseCases;
    private final StoredValueUseCases storedValueUseCases;
    private final WalletUseCases walletUseCases;
    private final TicketUseCases ticketUseCases;
    private final StorageUseCases storageUseCases;
    private final AccountBasedTicketingUseCases accountBasedTicketingUseCases;
    private final InAppMessagingUseCases inAppMessagingUseCases;
    private final UiElements uiElements;
    private final NotificationService notificationService;
    private final String brandId;
    private final String environment;
    /**
     * Field initialisers run after super() returns, so serviceLocator is already set by the
     * superclass when the executor is built.
     */
    private final UseCaseExecutor useCaseExecutor = new UseCaseExecutor(serviceLocator);

    AndroidJustRideSdk(
            final boolean foregroundDetection,
            final Application application,
            final SdkConfiguration sdkConfiguration,
            final UiConfiguration uiConfiguration,
            final MigrationData migrationData
    ) {
        // The service locator must be handed to the superclass first. Every line below reads it
        // through the inherited field.
        super(new AndroidServiceLocator(sdkConfiguration, application, uiConfiguration));
        this.application = application;
        this.uiConfiguration = uiConfiguration;
        // All use case groups share the one locator and executor, so they see the same services.
        purchaseUseCases = new PurchaseUseCases(serviceLocator, useCaseExecutor);
        brandDataUseCases = new BrandDataUseCases(serviceLocator, useCaseExecutor);
        accountUseCases = new AccountUseCases(serviceLocator, useCaseExecutor);
        storedValueUseCases = new StoredValueUseCases(serviceLocator, useCaseExecutor);
        walletUseCases = new WalletUseCases(serviceLocator, useCaseExecutor);
        ticketUseCases = new TicketUseCases(serviceLocator, useCaseExecutor);
        storageUseCases = new StorageUseCases(serviceLocator, useCaseExecutor);
        accountBasedTicketingUseCases = new AccountBasedTicketingUseCases(serviceLocator, useCaseExecutor);
        inAppMessagingUseCases = new InAppMessagingUseCases(serviceLocator, useCaseExecutor);
        uiElements = new UiElements(serviceLocator);
        notificationService = new NotificationService(serviceLocator.get(PlatformEventsNotifier.class));
        // brandId and environment must be assigned before getIdentifier() is used for
        // registration. Otherwise the key would be built from null values.
        brandId = sdkConfiguration.getBrandId();
        environment = sdkConfiguration.getEnvironment();

        // Only this step is started in the background. The client data migration on the next line
        // runs synchronously inside the constructor, and its failure makes construction throw.
        startAsyncSdkMigrationTask();
        migrateDataFromClientApp(migrationData);

        // Registered after the migration, so a failed one leaves no instance that getInstance finds.
        instanceMap.put(getIdentifier(), this);

        // Registered last, after the instance is fully set up, because registering triggers an
        // immediate refresh.
        if (foregroundDetection) {
            registerForegroundDetector(application, serviceLocator);
        }
    }

    /**
     * Get the instance of JustRideSDK that matches the identifier.
     *
     * @param identifier a unique identifier for the instance.
     * @return AndroidJustRideSdk instance identified by the identifier.
     * @throws MissingSDKException if no such instance exists.
     */
    public static AndroidJustRideSdk getInstance(final String identifier) {
        // A missing identifier throws instead of returning null, so callers never need a null
        // check.
        final AndroidJustRideSdk sdk = instanceMap.get(identifier);

        if (sdk != null) {
            return sdk;
        } else {
            throw new MissingSDKException("No AndroidJustRideSdk instance found which matches the provided identifier.");
        }
    }

    /**
     * SDK builder.
     */
    public static AndroidJustRideSdkBuilder builder() {
        // The public builder always turns on foreground detection. Turning it off is possible only
        // through the package-private overload.
        return builder(true);
    }

    /**
     * SDK builder. If foregroundDetection is false, saved data is not refreshed automatically when
     * the app comes to the foreground.
     */
    static AndroidJustRideSdkBuilder builder(final boolean foregroundDetection) {
        return new AndroidJustRideSdkBuilder(foregroundDetection);
    }

    @Override
    protected Object getTargetContext() {
        return application;
    }

    /**
     * Purchase use cases
     */
    public PurchaseUseCases getPurchaseUseCases() {
        return purchaseUseCases;
    }

    /**
     * Brand Data use cases.
     */
    public BrandDataUseCases getBrandDataUseCases() {
        return brandDataUseCases;
    }

    /**
     * Account use cases
     */
    public AccountUseCases getAccountUseCases() {
        return accountUseCases;
    }

    /**
     * Stored Value use cases
     */
    public StoredValueUseCases getStoredValueUseCases() {
        return storedValueUseCases;
    }

    /**
     * Wallet use cases
     */
    public WalletUseCases getWalletUseCases() {
        return walletUseCases;
    }

    /**
     * Ticket use cases
     */
    public TicketUseCases getTicketUseCases() {
        return ticketUseCases;
    }

    /**
     * Storage use cases
     */
    public StorageUseCases getStorageUseCases() {
        return storageUseCases;
    }

    /**
     * Account Based Ticketing use cases.
     */
    public AccountBasedTicketingUseCases getAccountBasedTicketingUseCases() {
        return accountBasedTicketingUseCases;
    }

    /**
     * In App Messaging use cases.
     */
    public InAppMessagingUseCases getInAppMessagingUseCases() {
        return inAppMessagingUseCases;
    }

    /**
     * @return the UiConfiguration used by the SDK.
     */
    public UiConfiguration getUiConfiguration() {
        return uiConfiguration;
    }

    /**
     * Get a unique identifier for this SDK instance.
     *
     * @return A unique identifier for this SDK's brand and environment combination.
     */
    public String getIdentifier() {
        // For example, brand "demo" and environment "prod" give "demo-prod". This is the key used
        // in instanceMap.
        return brandId + "-" + environment;
    }

    /**
     * Get the notification service for this SDK instance.
     *
     * @return the notification service for this SDK.
     */
    public NotificationService getNotificationService() {
        return notificationService;
    }

    /**
     * Provides information about the SDK environment.
     */
    public void getLocalEnvironmentInfo(UseCaseCallback<LocalEnvironmentInfo> callback) {
        useCaseExecutor.execute(GetLocalEnvironmentInfoUseCase.class, callback);
    }

    /**
     * Provides information about the SDK environment.
     */
    public UseCaseResult<LocalEnvironmentInfo> getLocalEnvironmentInfo() {
        // Runs on the calling thread. The callback variant passes only the class and leaves the
        // lookup to the executor.
        final GetLocalEnvironmentInfoUseCase gleuc = serviceLocator.get(GetLocalEnvironmentInfoUseCase.class);
        final JobResult<LocalEnvironmentInfo> ler = gleuc.execute();
        return new UseCaseResult<>(ler);
    }

    private void registerForegroundDetector(
            final Application application,
            final ServiceLocator serviceLocator
    ) {
        // The listener captures the service locator, so each foreground event repeats the lookup
        // of the refresh jobs.
        final ForegroundDetector.OnAppForegroundedListener onAppForegroundedListener =
                () -> refreshSavedData(serviceLocator);
        application.registerActivityLifecycleCallbacks(new ForegroundDetector(onAppForegroundedListener));
        // Refresh once right away, as the app is already in the foreground.
        onAppForegroundedListener.onAppForegrounded();
    }

    private void refreshSavedData(final ServiceLocator serviceLocator) {
        // Both jobs are submitted to the platform job executor and not run inline. Submission
        // order is fixed, but this code does not wait for either job.
        PlatformJobExecutor jobExecutor = serviceLocator.get(PlatformJobExecutor.class);
        RefreshSavedDataJob refreshSavedDataJob = serviceLocator.get(RefreshSavedDataJob.class);
        jobExecutor.execute(refreshSavedDataJob::execute);
        DeleteOldCachedFilesJob deleteOldCachedFilesJob = serviceLocator.get(DeleteOldCachedFilesJob.class);
        jobExecutor.execute(deleteOldCachedFilesJob::deleteOldCachedFiles);
    }

    private void startAsyncSdkMigrationTask() {
        final FileStorageMigrationExecutor fileStorageMigrationExecutor =
                serviceLocator.get(FileStorageMigrationExecutor.class);
        fileStorageMigrationExecutor.startAsyncMigration();
    }

    private void migrateDataFromClientApp(final MigrationData migrationData) {
        // Null means the client app has no data to migrate, and the step is skipped.
        if (migrationData != null) {
            final MigrateDataJob.Factory migrateDataJobFactory = serviceLocator.get(MigrateDataJob.Factory.class);
            // Executed synchronously, so construction does not finish until the migration has
            // completed.
            final JobResult result = migrateDataJobFactory.create(migrationData).execute();

            if (result.hasFailed()) {
                // The recursive error description is included so the exception carries the full
                // chain of failure causes.
                throw new JustRideSdkException("Failed migrating the provided data into the Justride SDK: " + result
                        .getFailure()
                        .getRecursiveErrorDescription());
            }
        }
    }

    /**
     * Resets the device data.
     */
    public UseCaseResult<Void> resetDeviceData() {
        final ResetDeviceDataUseCase rdduc = serviceLocator.get(ResetDeviceDataUseCase.class);
        return new UseCaseResult<>(rdduc.execute());
    }

    /**
     * Resets the device data.
     */
    public void resetDeviceData(UseCaseCallback<Void> callback) {
        useCaseExecutor.execute(ResetDeviceDataUseCase.class, callback);
    }

    /**
     * Executes a request through the HTTP broker.
     *
     * @param uri         - the uri the HTTP broker will be supplied with.
     * @param httpMethod  - the HTTP method the HTTP broker will be supplied with.
     * @param requestBody - the HTTP body the HTTP broker will be supplied with.
     */
    public UseCaseResult<String> executeBrokerRequest(final String uri, final String httpMethod, final String requestBody) {
        // Each request gets its own use case with the uri, method and body bound at creation. None
        // of them are checked here.
        final BrokerHttpUseCase restRequestUseCase =
                serviceLocator.get(BrokerHttpUseCase.Factory.class).create(uri, httpMethod, requestBody);
        return new UseCaseResult<>(restRequestUseCase.execute());
    }

    /**
     * Executes a request through the HTTP broker.
     *
     * @param uri         - the uri the HTTP broker will be supplied with.
     * @param httpMethod  - the HTTP method the HTTP broker will be supplied with.
     * @param requestBody - the HTTP body the HTTP broker will be supplied with.
     */
    public void executeBrokerRequest(
            final String uri,
            final String httpMethod,
            final String requestBody,
            UseCaseCallback<String> callback
    ) {
        final BrokerHttpUseCase restRequestUseCase =
                serviceLocator.get(BrokerHttpUseCase.Factory.class).create(uri, httpMethod, requestBody);
        useCaseExecutor.execute(restRequestUseCase, callback);
    }

    /**
     * @return the SDK's UiElements object.
     */
    public UiElements getUiElements() {
        return uiElements;
    }
}
