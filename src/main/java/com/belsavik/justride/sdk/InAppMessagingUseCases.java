/*
 * Offers one operation, fetching the main in-app message, in a callback form run through
 * UseCaseExecutor and a blocking form that wraps the result in a UseCaseResult.
 * GetMainMessageUseCase is looked up from the ServiceLocator anew on each call.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.inappmessaging.GetMainMessageUseCase;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

/**
 * In-app messaging use cases, each with a callback form that goes through useCaseExecutor and a
 * blocking form that runs on the calling thread.
 */
public class InAppMessagingUseCases {

    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    InAppMessagingUseCases(final ServiceLocator serviceLocator, final UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Gets the brand's main in-app message as the JSON text the server sends.
     *
     * @param callback the registered callback.
     */
    public void getMainMessage(final UseCaseCallback<String> callback) {
        final GetMainMessageUseCase getMainMessageUseCase =
                serviceLocator.get(GetMainMessageUseCase.class);
        // A method reference, so getMainMessage runs later on the executor, not here.
        final UseCase<String> useCase = getMainMessageUseCase::getMainMessage;
        useCaseExecutor.execute(useCase, callback);
    }

    /**
     * Gets the brand's main in-app message as the JSON text the server sends.
     */
    public UseCaseResult<String> getMainMessage() {
        final GetMainMessageUseCase getMainMessageUseCase =
                serviceLocator.get(GetMainMessageUseCase.class);
        // Runs on the calling thread; a failed JobResult appears as the UseCaseResult's error
        // rather than as a thrown exception.
        return new UseCaseResult<>(getMainMessageUseCase.getMainMessage());
    }
}
