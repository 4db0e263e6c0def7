package com.belsavik.justride.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.jobs.AndroidJobExecutor;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The rules of the types every part rests on: the service locator, the use case executor and
 * errors.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private static ServiceLocator locatorWith(final PlatformJobExecutor executor) {
        final List<Module> modules = Collections.singletonList(new Module() {
            @Override
            protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
                addToMap(map, executor, PlatformJobExecutor.class);
            }
        });
        return new ServiceLocator(modules);
    }

    @Test
    public void serviceLocatorFindsWhatAModuleRegisteredAndRefusesTheRest() {
        final AndroidJobExecutor executor = new AndroidJobExecutor();
        final ServiceLocator serviceLocator = locatorWith(executor);

        assertSame(executor, serviceLocator.get(PlatformJobExecutor.class));
        assertSame(executor, new ServiceLocator(Collections.singletonList(serviceLocator.toModule()))
                .get(PlatformJobExecutor.class));
        assertThrows(IllegalStateException.class, () -> serviceLocator.get(AndroidJobExecutor.class));
    }

    @Test
    public void useCaseExecutorHandsSuccessAndFailureToTheCallback() throws Exception {
        final UseCaseExecutor useCaseExecutor = new UseCaseExecutor(locatorWith(new AndroidJobExecutor()));
        final Object[] outcome = new Object[2];
        final UseCaseCallback<String> callback = new UseCaseCallback<String>() {
            @Override
            public void onResponse(final String response) {
                outcome[0] = response;
            }

            @Override
            public void onError(final Error error) {
                outcome[1] = error;
            }
        };

        useCaseExecutor.execute(() -> new JobResult<>("done", null), callback);
        awaitMainLooper(() -> outcome[0] != null);
        assertEquals("done", outcome[0]);
        assertNull(outcome[1]);

        outcome[0] = null;
        final Error failure = new Error("test", 7, "failed");
        useCaseExecutor.execute(() -> new JobResult<String>(null, failure), callback);
        awaitMainLooper(() -> outcome[1] != null);
        assertNull(outcome[0]);
        assertSame(failure, outcome[1]);
    }

    @Test
    public void errorDescribesItsChainOfCauses() {
        final Error root = new Error("network", 2, "timed out");
        final Error error = new Error("purchase", 5, "purchase failed", new Error("broker", 3, "no answer", root));

        assertEquals("purchase (5): purchase failed <- broker (3): no answer <- network (2): timed out",
                error.getRecursiveErrorDescription());
        assertEquals("network (2): timed out", root.getRecursiveErrorDescription());
    }

    private static void awaitMainLooper(final java.util.function.BooleanSupplier done) throws InterruptedException {
        final long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
