/*
 * Wraps one destination-station lookup as a use case. The Factory holds the shared
 * StationsRepository, and each create pairs it with one origin station, so execute takes no
 * arguments and hands back the repository's JobResult, failures included.
 */
package com.belsavik.justride.sdk.jobs.brand_data.get;

import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.UseCase;
import com.belsavik.justride.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.justride.sdk.models.brand_data.Station;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gives the stations the brand data lists as destinations of one origin station.
 */
public class GetDestinationStationsUseCase implements UseCase<List<Station>> {

    @Nonnull
    private final StationsRepository stationsRepository;
    @Nonnull
    private final Station originStation;

    /**
     * Private, so instances come only from the Factory.
     */
    private GetDestinationStationsUseCase(
            @Nonnull final StationsRepository stationsRepository,
            @Nonnull final Station originStation
    ) {
        this.stationsRepository = stationsRepository;
        this.originStation = originStation;
    }

    @Nonnull
    @Override
    public JobResult<List<Station>> execute() {
        // Nothing is cached here, so each execute asks the repository again, and its result,
        // whether an empty list or an error, is returned unchanged.
        return stationsRepository.getDestinationStations(originStation);
    }

    /**
     * Each create binds one origin station.
     */
    public static class Factory {

        @Nonnull
        private final StationsRepository stationsRepository;

        public Factory(@Nonnull final StationsRepository stationsRepository) {
            this.stationsRepository = stationsRepository;
        }

        @Nonnull
        public GetDestinationStationsUseCase create(@Nonnull final Station originStation) {
            return new GetDestinationStationsUseCase(stationsRepository, originStation);
        }
    }
}
