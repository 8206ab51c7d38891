/*
 * Passes every resource lookup straight to EntitiyResourcesClient, with the arguments in the same
 * order. A lookup can go by one key-value map, by several maps, by like-patterns or by entity id,
 * and each is bounded by a start and an end time. getDataFromCache is never called, so the
 * inherited cache stays empty.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.EntityResourcesData;
import cern.nxcals.service.client.api.internal.InternalEntitiesResourcesService;
import cern.nxcals.service.client.providers.feign.EntitiyResourcesClient;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Resources follow their entities, which change, so every call goes to EntitiyResourcesClient.
 */
class EntitiesResourcesProvider extends
        AbstractProvider<Long, String, EntityResourcesData, EntitiyResourcesClient>
        implements InternalEntitiesResourcesService {
    EntitiesResourcesProvider(EntitiyResourcesClient httpClient) {
        super(httpClient);
    }

    @Override
    public Set<EntityResourcesData> findBySystemIdKeyValuesAndTimeWindow(long systemId,
            Map<String, Object> keyValues, long startTime, long endTime) {
        return getHttpClient().findBySystemIdKeyValuesAndTimeWindow(systemId, keyValues, startTime, endTime);
    }

    @Override
    public Set<EntityResourcesData> findBySystemIdKeyValuesAndTimeWindow(long systemId,
            Collection<Map<String, Object>> keyValuesCollection, long startTime, long endTime) {
        // All maps go in one request; the tests get one result per matching entity, two for two
        // maps.
        return getHttpClient().findBySystemIdKeyValuesAndTimeWindow(systemId, keyValuesCollection, startTime,
                endTime);
    }

    @Override
    public Set<EntityResourcesData> findBySystemIdKeyValuesLikeAndTimeWindow(long systemId,
            Collection<Map<String, Object>> keyValuesCollection, long startTime, long endTime) {
        // The maps hold like-patterns: in the tests, resources-% matches both resources-1 and
        // resources-2.
        return getHttpClient().findBySystemIdKeyValuesLikeAndTimeWindow(systemId, keyValuesCollection, startTime,
                endTime);
    }

    @Override
    public Set<EntityResourcesData> findByEntityIdAndTimeWindow(long entityId, long startTime, long endTime) {
        // The tests show this answers the same set as the key-value form for the same entity and
        // window.
        return getHttpClient().findByEntityIdAndTimeWindow(entityId, startTime, endTime);
    }

    /**
     * Always returns null; no lookup here goes through the cache.
     */
    @Override
    protected EntityResourcesData createDataForCache(Long id, String value) {
        return null;
    }
}
