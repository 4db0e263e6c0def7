/*
 * Builds a composite order whose first strategy is chosen on each call, while the tie-breaking
 * strategies stay fixed for the life of the factory.
 */
package com.belsavik.justride.sdk.jobs.ticket.filter.strategy;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Puts a chosen primary strategy in front of a fixed list of tie-breaking strategies.
 */
public class CompositeStrategyFactory {

    @Nonnull
    private final List<Strategy> tieBreakingStrategies;

    public CompositeStrategyFactory(@Nonnull final List<Strategy> tieBreakingStrategies) {
        this.tieBreakingStrategies = tieBreakingStrategies;
    }

    @Nonnull
    public Strategy create(@Nonnull final Strategy primaryStrategy) {
        // A new list on each call keeps the shared tie-breaker list from growing with every
        // primary strategy added to it.
        final List<Strategy> strategies = new ArrayList<>();
        strategies.add(primaryStrategy);
        strategies.addAll(tieBreakingStrategies);
        return new CompositeStrategy(strategies);
    }
}
