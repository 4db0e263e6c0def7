/*
 * Saves, reads and deletes the guest data string, each in a callback form handed to
 * UseCaseExecutor and a blocking form run on the calling thread. Every operation goes through a
 * factory from the ServiceLocator that creates a new use case per call, and the save use case is
 * bound to the string passed in. The class keeps no state between calls.
 */
package com.belsavik.justride.sdk;

import com.belsavik.justride.sdk.jobs.guest_storage.delete.DeleteGuestDataUseCase;
import com.belsavik.justride.sdk.jobs.guest_storage.get.GetGuestDataUseCase;
import com.belsavik.justride.sdk.jobs.guest_storage.save.SaveGuestDataUseCase;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;

/**
 * Storage use cases: guest data, a string the app keeps encrypted on the device, with a callback
 * form and a blocking form.
 */
public class StorageUseCases {

    /**
     * Looked up on every call to get the factory for the wanted operation.
     */
    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    StorageUseCases(final ServiceLocator serviceLocator, final UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Saves the guest data, replacing any saved before.
     *
     * @param guestData the data to keep.
     * @param callback  the registered callback.
     */
    public void saveGuestData(final String guestData, final UseCaseCallback<Void> callback) {
        final SaveGuestDataUseCase.Factory factory = serviceLocator.get(SaveGuestDataUseCase.Factory.class);
        // The use case captures guestData when it is created here, so the value given at call time
        // is what gets saved, even though the save runs later.
        useCaseExecutor.execute(factory.create(guestData), callback);
    }

    /**
     * Saves the guest data, replacing any saved before.
     *
     * @param guestData the data to keep.
     */
    public UseCaseResult<Void> saveGuestData(final String guestData) {
        final SaveGuestDataUseCase saveGuestDataUseCase =
                serviceLocator.get(SaveGuestDataUseCase.Factory.class).create(guestData);
        // Blocks until the save finishes; a Void response is null even on success, so callers must
        // check hasFailed rather than the response.
        return new UseCaseResult<>(saveGuestDataUseCase.execute());
    }

    /**
     * Gets the saved guest data; the response is null when none is saved.
     *
     * @param callback the registered callback.
     */
    public void getGuestData(final UseCaseCallback<String> callback) {
        final GetGuestDataUseCase.Factory factory = serviceLocator.get(GetGuestDataUseCase.Factory.class);
        // The factory takes no argument but still returns a fresh use case for each request.
        useCaseExecutor.execute(factory.create(), callback);
    }

    /**
     * Gets the saved guest data; the response is null when none is saved.
     */
    public UseCaseResult<String> getGuestData() {
        final GetGuestDataUseCase getGuestDataUseCase =
                serviceLocator.get(GetGuestDataUseCase.Factory.class).create();
        // A null response means either that nothing is saved or that the read failed; hasFailed
        // tells the two cases apart.
        return new UseCaseResult<>(getGuestDataUseCase.execute());
    }

    /**
     * Deletes the saved guest data.
     *
     * @param callback the registered callback.
     */
    public void deleteGuestData(final UseCaseCallback<Void> callback) {
        final DeleteGuestDataUseCase.Factory factory =
                serviceLocator.get(DeleteGuestDataUseCase.Factory.class);
        // As with the other operations, a new delete use case is created per call and run through
        // the executor.
        useCaseExecutor.execute(factory.create(), callback);
    }

    /**
     * Deletes the saved guest data.
     */
    public UseCaseResult<Void> deleteGuestData() {
        final DeleteGuestDataUseCase deleteGuestDataUseCase =
                serviceLocator.get(DeleteGuestDataUseCase.Factory.class).create();
        // Only hasFailed or getError tells whether the delete worked, because the Void response is
        // always null.
        return new UseCaseResult<>(deleteGuestDataUseCase.execute());
    }
}
