/*
 * Registers one new orders cache, finalised orders cache and top-up info cache, each under its own
 * concrete class, and looks nothing up from the locator.
 */
package com.belsavik.justride.sdk.state;

import com.belsavik.justride.sdk.service_locator.ServiceLocator;
import com.belsavik.justride.sdk.service_locator.module.Binding;
import com.belsavik.justride.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Registers the in-memory state the purchase and top-up jobs share.
 */
public class StateModule extends Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator, final Map<Binding, Object> map) {
        addToMap(map, new OrdersCache());
        addToMap(map, new FinalisedOrdersCache());
        addToMap(map, new TopUpInfoCache());
    }
}
