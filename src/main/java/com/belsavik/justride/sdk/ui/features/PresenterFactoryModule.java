/*
 * Service-locator module that builds one factory per ticket-related presenter and registers it in
 * the binding map. populateDependencies is the entry point: each private getter builds a new
 * factory from dependencies looked up in the ServiceLocator, together with the UiConfiguration
 * given at construction. The only shared state is the cached content renderer factory, so the same
 * renderer factory object is both registered in the map and passed into the TicketPresenter
 * factory. The ticket info list adapter factory is never registered; it is only built as an input
 * to the TicketInfoPresenter factory.
 */
package com.belsavik.justride.sdk.ui.features;

import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.helpers.PriceFormatter;
import com.belsavik.justride.sdk.jobs.AndroidJobExecutor;
import com.belsavik.justride.sdk.jobs.abt.GetAccountBarcodeGeneratorUseCase;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetAllTicketDetailsJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetListOfActiveTicketDetailsFunction;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketDisplayBundleJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.get.TicketSummaryFactory;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.justride.sdk.jobs.ticket.state.IsTicketRecentlyActivatedPredicate;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ActivateTicketJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;
import com.belsavik.justride.sdk.ui.base.ScreenCapturePreventer;
import com.belsavik.justride.sdk.ui.configuration.DimensionsHelper;
import com.belsavik.justride.sdk.ui.configuration.DrawableFactory;
import com.belsavik.justride.sdk.ui.configuration.UiConfiguration;
import com.belsavik.justride.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.justride.sdk.ui.features.abt.BarcodeTokenPresenter;
import com.belsavik.justride.sdk.ui.features.ticket.ConfigurableContentRenderer;
import com.belsavik.justride.sdk.ui.features.ticket.TicketPresenter;
import com.belsavik.justride.sdk.ui.features.ticket.custom_actions.TicketActionsPresenter;
import com.belsavik.justride.sdk.ui.features.ticket.disclaimer.TicketActivationDisclaimerPresenter;
import com.belsavik.justride.sdk.ui.features.ticket_info.TicketInfoListAdapter;
import com.belsavik.justride.sdk.ui.features.ticket_info.TicketInfoPresenter;
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketActivityPresenter;
import com.belsavik.justride.sdk.ui.features.universalticket.UniversalTicketPresenter;
import com.belsavik.justride.sdk.ui.features.universalticket.main.MainTicketPresenter;

import java.util.Map;

public class PresenterFactoryModule extends Module {

    /**
     * Filled lazily by getConfigurableContentRendererFactory and never reset, so it stays null
     * until the first call and then keeps that first instance for the life of the module.
     */
    private ConfigurableContentRenderer.Factory configurableContentRendererFactory;

    /**
     * The same UiConfiguration reference is passed to several factories. The list adapter factory
     * takes only its TicketInfoScreenConfiguration.
     */
    private final UiConfiguration uiConfiguration;

    public PresenterFactoryModule(UiConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
    }

    /**
     * Every serviceLocator.get lookup runs here, while the map is being filled, not later when a
     * presenter is created. The renderer factory is registered first, and that call fills the
     * cache that the TicketPresenter factory then reuses.
     */
    @Override
    protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> map) {
        addToMap(map, getConfigurableContentRendererFactory(serviceLocator));
        addToMap(map, getTicketPresenterFactory(serviceLocator));
        addToMap(map, getTicketInfoPresenterFactory(serviceLocator));
        addToMap(map, getTicketActivationDisclaimerPresenterFactory(serviceLocator));
        addToMap(map, getTicketActionsPresenterFactory(serviceLocator));
        addToMap(map, getUniversalTicketPresenterFactory(serviceLocator));
        addToMap(map, getMainTicketPresenterFactory(serviceLocator));
        addToMap(map, getUniversalTicketActivityPresenterFactory(serviceLocator));
        addToMap(map, getBarcodeTokenPresenterFactory(serviceLocator));

        // Registered as a plain instance with no dependencies, unlike the factories above it.
        addToMap(map, new ScreenCapturePreventer());
    }

    /**
     * Not added to the map. Each call returns a fresh adapter factory, used only by
     * getTicketInfoPresenterFactory.
     */
    private TicketInfoListAdapter.Factory getTicketInfoListAdapterFactory(ServiceLocator serviceLocator) {
        return new TicketInfoListAdapter.Factory(
                uiConfiguration.getTicketInfoScreenConfiguration(),
                serviceLocator.get(UiConfigurationHelper.class),
                serviceLocator.get(PriceFormatter.class)
        );
    }

    /**
     * The renderer factory comes from the cached getter rather than from the locator, so this
     * presenter factory gets the exact object registered in the map. The other fourteen
     * dependencies are all looked up in the locator.
     */
    private TicketPresenter.Factory getTicketPresenterFactory(ServiceLocator serviceLocator) {
        return new TicketPresenter.Factory(
                uiConfiguration,
                serviceLocator.get(UiConfigurationHelper.class),
                serviceLocator.get(DrawableFactory.class),
                serviceLocator.get(AndroidJobExecutor.class),
                serviceLocator.get(GetImplicitlyActivatedTicketUseCase.Factory.class),
                serviceLocator.get(UsagePeriodProcessorJob.class),
                serviceLocator.get(GetTicketStateFunction.class),
                serviceLocator.get(IsTicketRecentlyActivatedPredicate.class),
                serviceLocator.get(ActivateTicketJob.Factory.class),
                serviceLocator.get(GetVisualValidationColoursJob.Factory.class),
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(GetBarcodeJob.Factory.class),
                getConfigurableContentRendererFactory(serviceLocator),
                serviceLocator.get(DimensionsHelper.class),
                serviceLocator.get(TicketSummaryFactory.class)
        );
    }

    private TicketInfoPresenter.Factory getTicketInfoPresenterFactory(ServiceLocator serviceLocator) {
        return new TicketInfoPresenter.Factory(
                uiConfiguration,
                serviceLocator.get(AndroidJobExecutor.class),
                serviceLocator.get(GetTicketJob.class),
                serviceLocator.get(UiConfigurationHelper.class),
                getTicketInfoListAdapterFactory(serviceLocator)
        );
    }

    private TicketActivationDisclaimerPresenter.Factory getTicketActivationDisclaimerPresenterFactory(ServiceLocator serviceLocator) {
        return new TicketActivationDisclaimerPresenter.Factory(
                uiConfiguration,
                serviceLocator.get(UiConfigurationHelper.class)
        );
    }

    /**
     * The cache ignores the serviceLocator argument once it is filled. If a later call passes a
     * different locator, it still gets the factory built with the first locator's PriceFormatter.
     */
    private ConfigurableContentRenderer.Factory getConfigurableContentRendererFactory(ServiceLocator serviceLocator) {
        // cache the factory so that the registered instance is the same one passed to the TicketPresenter
        if (configurableContentRendererFactory == null) {
            configurableContentRendererFactory = new ConfigurableContentRenderer.Factory(
                    serviceLocator.get(PriceFormatter.class)
            );
        }
        return configurableContentRendererFactory;
    }

    private TicketActionsPresenter.Factory getTicketActionsPresenterFactory(ServiceLocator serviceLocator) {
        return new TicketActionsPresenter.Factory(
                uiConfiguration,
                serviceLocator.get(UiConfigurationHelper.class),
                serviceLocator.get(GetTicketJob.class),
                serviceLocator.get(TicketSummaryFactory.class)
        );
    }

    /**
     * The String dependency is looked up by type together with the name "pathToJustrideDirectory".
     * That name selects this binding from any other String bindings the locator may hold.
     */
    private UniversalTicketPresenter.Factory getUniversalTicketPresenterFactory(ServiceLocator serviceLocator) {
        return new UniversalTicketPresenter.Factory(
                serviceLocator.get(ActivateTicketJob.Factory.class),
                serviceLocator.get(GetTicketDisplayBundleJob.class),
                serviceLocator.get(AndroidJobExecutor.class),
                serviceLocator.get(String.class, "pathToJustrideDirectory")
        );
    }

    /**
     * Needs only the recently-activated predicate and the current time source. Unlike the ticket
     * presenter factories, it does not receive the UiConfiguration.
     */
    private MainTicketPresenter.Factory getMainTicketPresenterFactory(ServiceLocator serviceLocator) {
        return new MainTicketPresenter.Factory(
                serviceLocator.get(IsTicketRecentlyActivatedPredicate.class),
                serviceLocator.get(CurrentTimeProvider.class)
        );
    }

    private UniversalTicketActivityPresenter.Factory getUniversalTicketActivityPresenterFactory(ServiceLocator serviceLocator) {
        return new UniversalTicketActivityPresenter.Factory(
                serviceLocator.get(AndroidJobExecutor.class),
                serviceLocator.get(GetListOfActiveTicketDetailsFunction.class),
                serviceLocator.get(GetAllTicketDetailsJob.class)
        );
    }

    /**
     * Built from the account barcode generator use case and the job executor, with no UI
     * configuration.
     */
    private BarcodeTokenPresenter.Factory getBarcodeTokenPresenterFactory(ServiceLocator serviceLocator) {
        return new BarcodeTokenPresenter.Factory(
                serviceLocator.get(GetAccountBarcodeGeneratorUseCase.class),
                serviceLocator.get(AndroidJobExecutor.class)
        );
    }
}
