/*
 * Loads one brand's stations from the brand data file in encrypted storage and parses them into
 * two maps. Station, station list and destination lookups are all answered from those maps.
 * loadStations fills the maps lazily on first use, and they stay until refreshStationsIfOld
 * downloads a newer file and clears them so the next lookup parses it. All map access is
 * synchronized on the repository, and downloads go through the one executor made at construction.
 */
package com.belsavik.justride.sdk.jobs.brand_data;

import com.belsavik.justride.sdk.converters.JsonConverter;
import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.error.brand_data.BrandDataError;
import com.belsavik.justride.sdk.error.json.JsonError;
import com.belsavik.justride.sdk.helpers.CurrentTimeProvider;
import com.belsavik.justride.sdk.internal.models.brand_data.BrandData;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.jobs.brand_data.get.BrandDataFileNames;
import com.belsavik.justride.sdk.jobs.brand_data.get.BuildBrandDataJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJob;
import com.belsavik.justride.sdk.jobs.brand_data.get.GetBrandDataFromNetworkJobExecutor;
import com.belsavik.justride.sdk.models.brand_data.Station;
import com.belsavik.justride.sdk.platform.storage.Folder;
import com.belsavik.justride.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.justride.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The brand's stations, read from the stored brand data file and held in memory once read; the
 * file is downloaded when there is none, and again once it is 24 hours old.
 */
public class StationsRepository {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long MILLIS_PER_24_HOURS = 24 * 60 * 60 * 1000L;

    /**
     * These keys are read straight from the brand data JSON, while each station object is also
     * converted whole into a Station by the JsonConverter.
     */
    private static final String KEY_STATIONS = "stations";
    private static final String KEY_STATION_ID = "stationId";
    private static final String KEY_DESTINATION_STATION_IDS = "destinationStationIds";

    @Nonnull
    private final GetBrandDataFromNetworkJobExecutor getBrandDataFromNetworkJobExecutor;
    @Nonnull
    private final BuildBrandDataJob buildBrandDataJob;
    @Nonnull
    private final PlatformEncryptedFileStorage platformEncryptedFileStorage;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final String brandId;

    /**
     * Every station of the brand data by station ID, in file order, or null until the file has
     * been read.
     */
    @Nullable
    private Map<Integer, Station> stations;
    /**
     * The destination station IDs listed for each origin station ID.
     */
    @Nullable
    private Map<Integer, List<Integer>> destinationStationIds;

    /**
     * One executor serves every caller, so downloads asked for at the same time share one request.
     */
    public StationsRepository(
            @Nonnull final GetBrandDataFromNetworkJobExecutor.Factory getBrandDataFromNetworkJobExecutorFactory,
            @Nonnull final GetBrandDataFromNetworkJob getBrandDataFromNetworkJob,
            @Nonnull final BuildBrandDataJob buildBrandDataJob,
            @Nonnull final PlatformEncryptedFileStorage platformEncryptedFileStorage,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final CurrentTimeProvider currentTimeProvider,
            @Nonnull final String brandId
    ) {
        // The executor is created once here and wraps the given network job for the repository's
        // whole life.
        this.getBrandDataFromNetworkJobExecutor =
                getBrandDataFromNetworkJobExecutorFactory.create(getBrandDataFromNetworkJob);
        this.buildBrandDataJob = buildBrandDataJob;
        this.platformEncryptedFileStorage = platformEncryptedFileStorage;
        this.jsonConverter = jsonConverter;
        this.currentTimeProvider = currentTimeProvider;
        this.brandId = brandId;
    }

    /**
     * Downloads the brand data when none is stored or the stored file was written more than 24
     * hours ago. After a download the stations are read again from the new file on next use.
     */
    @Nonnull
    public JobResult<Void> refreshStationsIfOld() {
        // The file's age comes from the BrandData built from storage. If building it fails, that
        // error is returned and no download is tried.
        final JobResult<BrandData> storedBrandDataResult = buildBrandDataJob.buildBrandData(
                brandId, BrandDataFileNames.getBrandDataFileName());
        if (storedBrandDataResult.hasFailed()) {
            return new JobResult<>(null, storedBrandDataResult.getFailure());
        }

        final Date lastModifiedDate = storedBrandDataResult.getSuccess().getLastModifiedDate();
        final long now = currentTimeProvider.provide();
        // The stored data counts as fresh when it was modified no earlier than 24 hours ago.
        // Example: with now = 100,000,000 the cutoff is 100,000,000 − 86,400,000 = 13,600,000. A
        // file modified at 20,000,000 skips the download, while one modified at 13,000,000
        // downloads. A null date always downloads.
        if (lastModifiedDate != null && lastModifiedDate.getTime() >= now - MILLIS_PER_24_HOURS) {
            return new JobResult<>(null, null);
        }

        // This runs without holding the repository lock, so lookups of stations already held are
        // not blocked by the download.
        final JobResult<BrandData> downloadResult = getBrandDataFromNetworkJobExecutor.execute();
        if (downloadResult.hasFailed()) {
            return new JobResult<>(null, downloadResult.getFailure());
        }

        // The maps are cleared under the lock and only after a successful download. A failed
        // download leaves the old maps in use.
        synchronized (this) {
            stations = null;
            destinationStationIds = null;
        }
        return new JobResult<>(null, null);
    }

    /**
     * @return the stations offered for selection, in brand data order; hidden stations are left
     * out.
     */
    @Nonnull
    public synchronized JobResult<List<Station>> getStations() {
        // This may download when no file is stored, and it does so while the method holds the
        // repository lock.
        final Error loadError = loadStations(true);
        if (loadError != null) {
            return new JobResult<>(null, loadError);
        }
        // stations is non-null here, because loadStations returns null only once the maps are
        // held.
        return new JobResult<>(withoutHiddenStations(stations.values()), null);
    }

    /**
     * @return the station with the ID, hidden or not, or null if the brand data has no such
     * station or cannot be read.
     */
    @Nullable
    public synchronized Station getStation(@Nullable final Integer stationId) {
        // Never downloads: this is asked for every station of every ticket and product, and a
        // missing station only leaves its details out.
        if (stationId == null || loadStations(false) != null) {
            return null;
        }
        return stations.get(stationId);
    }

    /**
     * @return the stations the brand data lists as destinations of the origin, leaving out hidden
     * ones and IDs the brand data has no station for. An origin that lists none gives an empty
     * list.
     */
    @Nonnull
    public synchronized JobResult<List<Station>> getDestinationStations(
            @Nonnull final Station originStation) {
        final Error loadError = loadStations(true);
        if (loadError != null) {
            return new JobResult<>(null, loadError);
        }
        // The origin is matched only by its station ID. An ID missing from the brand data also
        // gives an empty list rather than an error.
        final List<Integer> destinationIds = destinationStationIds.get(originStation.getStationId());
        final List<Station> destinations = new ArrayList<>();
        if (destinationIds != null) {
            for (final Integer destinationId : destinationIds) {
                // Listed IDs that match no station are dropped. For example, destinations [3, 7]
                // with only station 3 known give just station 3, and only if it is not hidden.
                final Station destination = stations.get(destinationId);
                if (destination != null) {
                    destinations.add(destination);
                }
            }
        }
        return new JobResult<>(withoutHiddenStations(destinations), null);
    }

    /**
     * Reads the stations unless they are held already; callers hold the lock.
     *
     * @return null once the stations are held, otherwise the error that stopped it.
     */
    @Nullable
    private synchronized Error loadStations(final boolean downloadIfMissing) {
        // Maps already held are reused whatever the file now contains; only refreshStationsIfOld
        // clears them.
        if (stations != null) {
            return null;
        }

        Result<byte[]> fileResult = readBrandDataFile();
        if (fileResult.hasFailed()) {
            return notifyUnexpectedError(fileResult.getFailure());
        }
        // A successful read with null contents is taken to mean no file is stored.
        if (fileResult.getSuccess() == null) {
            if (!downloadIfMissing) {
                // When downloading is not allowed, a missing file becomes an error with no cause.
                return new BrandDataError(Error.CODE_UNEXPECTED_ERROR, "No brand data is stored", null);
            }
            // After downloading, the file is read back from storage rather than using the returned
            // BrandData. Both paths therefore parse the same stored file.
            final JobResult<BrandData> downloadResult = getBrandDataFromNetworkJobExecutor.execute();
            if (downloadResult.hasFailed()) {
                return downloadResult.getFailure();
            }
            fileResult = readBrandDataFile();
            if (fileResult.hasFailed()) {
                return notifyUnexpectedError(fileResult.getFailure());
            }
            // The download succeeded but still nothing is stored; this gives the same no-data
            // error.
            if (fileResult.getSuccess() == null) {
                return new BrandDataError(Error.CODE_UNEXPECTED_ERROR, "No brand data is stored", null);
            }
        }

        try {
            // The bytes are decoded as UTF-8. On a JSON error the maps stay null, so the next
            // lookup reads and parses the file again.
            parseBrandData(new String(fileResult.getSuccess(), StandardCharsets.UTF_8));
        } catch (final JSONException e) {
            return notifyUnexpectedError(new JsonError(e.getMessage()));
        }
        return null;
    }

    @Nonnull
    private Result<byte[]> readBrandDataFile() {
        return platformEncryptedFileStorage.getFileContents(
                Folder.getBrandDataFolderName(), BrandDataFileNames.getBrandDataFileName());
    }

    /**
     * Fills both maps, or neither when the JSON cannot be read.
     */
    private void parseBrandData(@Nonnull final String brandDataJson) throws JSONException {
        // A missing or non-array stations key throws a JSONException, which loadStations turns
        // into an unexpected error.
        final JSONArray stationsArray = new JSONObject(brandDataJson).getJSONArray(KEY_STATIONS);
        final Map<Integer, Station> parsedStations = new LinkedHashMap<>();
        final Map<Integer, List<Integer>> parsedDestinationStationIds = new LinkedHashMap<>();
        for (int index = 0; index < stationsArray.length(); index++) {
            final JSONObject stationObject = stationsArray.getJSONObject(index);
            final Station station = jsonConverter.convertJSONObjectToModel(stationObject, Station.class);
            // A repeated station ID replaces the earlier Station but keeps its first position,
            // since LinkedHashMap keeps the order of first insertion.
            parsedStations.put(station.getStationId(), station);

            final List<Integer> destinationIds = new ArrayList<>();
            // isNull is true both for a missing key and for a JSON null, so either case gives an
            // empty destination list.
            if (!stationObject.isNull(KEY_DESTINATION_STATION_IDS)) {
                final JSONArray destinationArray = stationObject.getJSONArray(KEY_DESTINATION_STATION_IDS);
                for (int destinationIndex = 0; destinationIndex < destinationArray.length(); destinationIndex++) {
                    // An entry that cannot be read as an int throws, and that fails the whole
                    // parse.
                    destinationIds.add(destinationArray.getInt(destinationIndex));
                }
            }
            // This map is keyed by the raw stationId field, while the station map uses the
            // converted Station's ID. The two must agree for getDestinationStations to find an
            // origin.
            parsedDestinationStationIds.put(stationObject.getInt(KEY_STATION_ID), destinationIds);
        }
        stations = parsedStations;
        destinationStationIds = parsedDestinationStationIds;
    }

    @Nonnull
    private static List<Station> withoutHiddenStations(@Nonnull final Iterable<Station> candidates) {
        final List<Station> visibleStations = new ArrayList<>();
        for (final Station station : candidates) {
            if (!station.isHidden()) {
                visibleStations.add(station);
            }
        }
        // The returned list cannot be modified, but the Station objects in it are the same ones
        // the cache holds.
        return Collections.unmodifiableList(visibleStations);
    }

    @Nonnull
    private static Error notifyUnexpectedError(@Nonnull final Error cause) {
        // Storage and JSON failures are wrapped with this fixed message and keep their detail in
        // the cause. Download failures are not wrapped and come back as the executor returned
        // them.
        return new BrandDataError(Error.CODE_UNEXPECTED_ERROR, "Unexpected error", cause);
    }
}
