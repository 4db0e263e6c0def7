/*
 * Builds and registers everything GetTicketDisplayBundleJob needs: dynamic barcode payload
 * generation, visual validation colours, and ticket-state and usage-period generators. Shared
 * services such as time and calendar providers, the Base64 decoder, GetTicketJob, ApiEntitlements
 * and the JSON converter come from the ServiceLocator, so they must already be resolvable when
 * populateDependencies runs. Each layer is built bottom-up, and the same instance is passed into
 * the later constructors, so the registered factories and the ones held by the display bundle job
 * are shared. The brand id and name are passed to the bundle job unchanged.
 */
package com.belsavik.justride.sdk.jobs.ticket;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.helpers.Base64;
import com.belsavik.justride.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.jobs.barcode.GenerateDynamicPayloadJob;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeGeneratorJob;
import com.belsavik.justride.sdk.jobs.barcode.GetBarcodeGeneratorUseCase;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetUniversalTicketBrandConfigurationJob;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketDisplayBundleJob;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket.get.TicketDetailsFactory;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateFunction;
import com.belsavik.justride.sdk.jobs.ticket.state.GetTicketStateGeneratorJob;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.GetUsagePeriodInfoGeneratorJob;
import com.belsavik.justride.sdk.jobs.ticket.usage_period.UsagePeriodProcessorJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursJob;
import com.belsavik.justride.sdk.jobs.visval.GetVisualValidationColoursUseCase;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationColoursInternalGenerator;
import com.belsavik.justride.sdk.jobs.visval.VisualValidationSeedArrayFactory;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;
import com.belsavik.ticket.flexitikt.dynamic.encoder.PayloadEncoder;
import com.belsavik.ticket.flexitikt.schema.FlexiTicketSchemaMaster;

import java.util.Map;

/**
 * Module responsible for initialising the dependencies required for {@link
 * GetTicketDisplayBundleJob} to work.
 */

public class TicketDisplayBundleModule extends Module {

    /**
     * One value serves two purposes: it selects the extra-field schema from
     * FlexiTicketSchemaMaster, and it is also passed to GenerateDynamicPayloadJob on its own.
     * Changing it changes both arguments together, so the schema and the version the job is given
     * cannot drift apart.
     */
    private static final int EXTRA_FIELD_SCHEMA_VERSION = 1;

    /**
     * Both brand fields are fixed at construction and are only read when GetTicketDisplayBundleJob
     * is built at the end of populateDependencies.
     */
    private final String brandId;
    private final String brandName;

    public TicketDisplayBundleModule(String brandId, String brandName) {
        this.brandId = brandId;
        this.brandName = brandName;
    }

    @Override
    protected void populateDependencies(ServiceLocator serviceLocator,
                                        Map<Binding, Object> dependencyMap) {
        // The same provider instance is registered here and also given directly to
        // GenerateDynamicPayloadJob. Lookups through the locator and the payload job therefore
        // share one encoder provider.
        PayloadEncoder.Provider payloadEncoderProvider = new PayloadEncoder.Provider();
        addToMap(dependencyMap, payloadEncoderProvider);

        GenerateDynamicPayloadJob generateDynamicPayloadJob = new GenerateDynamicPayloadJob(
                serviceLocator.get(CurrentTimeProvider.class),
                serviceLocator.get(Base64.Decoder.class),
                payloadEncoderProvider,
                FlexiTicketSchemaMaster.getExtraFieldSchemaForSchemaId(EXTRA_FIELD_SCHEMA_VERSION),
                EXTRA_FIELD_SCHEMA_VERSION
        );
        addToMap(dependencyMap, generateDynamicPayloadJob);

        // This barcode factory instance is reused twice below: by
        // GetBarcodeGeneratorUseCase.Factory and by GetTicketDisplayBundleJob. Both consumers
        // produce barcodes through the same GenerateDynamicPayloadJob.
        GetBarcodeGeneratorJob.Factory barcodeGeneratorJobFactory =
                new GetBarcodeGeneratorJob.Factory(
                        generateDynamicPayloadJob
                );
        addToMap(dependencyMap, barcodeGeneratorJobFactory);

        addToMap(dependencyMap,
                new GetBarcodeGeneratorUseCase.Factory(
                        serviceLocator.get(GetTicketJob.class),
                        barcodeGeneratorJobFactory,
                        serviceLocator.get(ApiEntitlements.class)
                ));

        VisualValidationSeedArrayFactory visualValidationSeedArrayFactory =
                new VisualValidationSeedArrayFactory();
        addToMap(dependencyMap, visualValidationSeedArrayFactory);

        // This is the visual-validation chain. The seed array factory and the calendar provider
        // feed the internal generator factory, which feeds the colours job factory. That job
        // factory is then shared by the use case factory and the bundle job.
        VisualValidationColoursInternalGenerator.Factory
                visualValidationColoursInternalGeneratorFactory =
                new VisualValidationColoursInternalGenerator.Factory(
                        serviceLocator.get(CurrentCalendarProvider.class),
                        visualValidationSeedArrayFactory
                );
        addToMap(dependencyMap, visualValidationColoursInternalGeneratorFactory);

        GetVisualValidationColoursJob.Factory visualValidationColoursJobFactory =
                new GetVisualValidationColoursJob.Factory(
                        visualValidationColoursInternalGeneratorFactory
                );
        addToMap(dependencyMap, visualValidationColoursJobFactory);

        addToMap(dependencyMap,
                new GetVisualValidationColoursUseCase.Factory(
                        serviceLocator.get(GetTicketJob.class),
                        visualValidationColoursJobFactory,
                        serviceLocator.get(ApiEntitlements.class)
                ));

        // UsagePeriodProcessorJob is resolved from the locator, and TicketJobsModule registers it.
        // This generator job itself is not added to the map, so the display bundle job is its only
        // holder.
        GetUsagePeriodInfoGeneratorJob usagePeriodInfoGeneratorJob =
                new GetUsagePeriodInfoGeneratorJob(
                        serviceLocator.get(UsagePeriodProcessorJob.class)
                );

        // GetTicketStateFunction comes from the locator, where TicketJobsModule registers it. Like
        // the usage-period generator, this job is only handed to the bundle job and is never
        // registered.
        GetTicketStateGeneratorJob ticketStateGeneratorJob =
                new GetTicketStateGeneratorJob(
                        serviceLocator.get(GetTicketStateFunction.class)
                );

        // Built last because its arguments include the barcode and colours factories and the two
        // generator jobs created above. TicketDetailsFactory and
        // GetImplicitlyActivatedTicketUseCase.Factory must also be resolvable from the locator at
        // this point.
        addToMap(dependencyMap,
                new GetTicketDisplayBundleJob(
                        serviceLocator.get(ApiEntitlements.class),
                        serviceLocator.get(GetImplicitlyActivatedTicketUseCase.Factory.class),
                        serviceLocator.get(TicketDetailsFactory.class),
                        barcodeGeneratorJobFactory,
                        visualValidationColoursJobFactory,
                        ticketStateGeneratorJob,
                        usagePeriodInfoGeneratorJob,
                        serviceLocator.get(GetUniversalTicketBrandConfigurationJob.class),
                        serviceLocator.get(JsonConverter.class),
                        brandId,
                        brandName
                ));
    }

}
