/*
 * Builds one ActivateTicketJob.Factory from dependencies already in the service locator and
 * registers it together with the three use case factories that take it. The lookups run while this
 * module populates. GetTicketJob, HasRemainingActivationsPredicate,
 * SaveTicketActivationJob.Factory, ApiEntitlements and CurrentTimeProvider must therefore all be
 * registered by modules that populate earlier.
 */
package com.belsavik.justride.sdk.jobs.ticket_activation;

import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.jobs.config.ApiEntitlements;
import com.belsavik.justride.sdk.jobs.ticket.get.GetImplicitlyActivatedTicketUseCase;
import com.belsavik.justride.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ActivateTicketJob;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ActivateTicketUseCase;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.ConfirmTicketActivationUseCase;
import com.belsavik.justride.sdk.jobs.ticket_activation.activate.HasRemainingActivationsPredicate;
import com.belsavik.justride.sdk.jobs.ticket_activation.save.SaveTicketActivationJob;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the jobs that activate tickets; it comes after the ticket module, whose GetTicketJob
 * and remaining-activations predicate it uses.
 */
public class ActivateTicketsJobModule extends Module {

    @Override
    protected void populateDependencies(
            final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencyMap
    ) {
        // Looked up once; it is shared by the activation job factory and the implicit activation
        // use case.
        final GetTicketJob getTicketJob = serviceLocator.get(GetTicketJob.class);
        final ApiEntitlements apiEntitlements = serviceLocator.get(ApiEntitlements.class);

        // One activation job factory serves the use cases, the implicit activation and the ticket
        // screens, so every activation goes through the same checks.
        final ActivateTicketJob.Factory activateTicketJobFactory = new ActivateTicketJob.Factory(
                getTicketJob,
                serviceLocator.get(HasRemainingActivationsPredicate.class),
                serviceLocator.get(SaveTicketActivationJob.Factory.class),
                serviceLocator.get(CurrentTimeProvider.class));
        addToMap(dependencyMap, activateTicketJobFactory);

        // ActivateTicketUseCase and ConfirmTicketActivationUseCase are built from the same
        // entitlements and the same activation factory.
        addToMap(dependencyMap,
                new ActivateTicketUseCase.Factory(apiEntitlements, activateTicketJobFactory));

        addToMap(dependencyMap,
                new ConfirmTicketActivationUseCase.Factory(apiEntitlements, activateTicketJobFactory));

        // The implicit activation use case gets GetTicketJob directly, as well as through the
        // activation factory.
        addToMap(dependencyMap,
                new GetImplicitlyActivatedTicketUseCase.Factory(getTicketJob, activateTicketJobFactory));
    }
}
