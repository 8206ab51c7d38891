/*
 * Adapts InternalEntityService to EntityClient with one call per method, no caching, and sometimes
 * a different argument order. The two find-or-create forms differ in what they send. One sends
 * ids, with the schema id as text. The other sends a FindOrCreateEntityRequest body built from the
 * maps of its KeyValues.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.EntityData;
import cern.nxcals.common.domain.FindOrCreateEntityRequest;
import cern.nxcals.service.client.api.internal.InternalEntityService;
import cern.nxcals.service.client.domain.KeyValues;
import cern.nxcals.service.client.providers.feign.EntityClient;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Entities change, so every call goes to EntityClient; creation is stamped with the current time.
 */
class EntityProvider extends AbstractProvider<Long, String, EntityData, EntityClient>
        implements InternalEntityService {
    EntityProvider(EntityClient httpClient) {
        super(httpClient);
    }

    @Override
    public EntityData findOrCreateEntityFor(long systemId, Long keyValuesId, Long partitionId, String description,
            Long schemaId) {
        return getHttpClient().findOrCreateEntityFor(systemId, keyValuesId, partitionId, System.currentTimeMillis(),
                String.valueOf(schemaId));
    }

    @Override
    public EntityData findOrCreateEntityFor(long systemId, KeyValues keyValues, KeyValues partitionKeyValue,
            String description, long schemaId) {
        // Only getKeyValues of each KeyValues is read and getId plays no part, so two KeyValues
        // with equal maps give the same request.
        return getHttpClient().findOrCreateEntityFor(systemId, System.currentTimeMillis(),
                new FindOrCreateEntityRequest(keyValues.getKeyValues(), partitionKeyValue.getKeyValues(),
                        description, schemaId));
    }

    @Override
    public EntityData extendEntityFirstHistoryDataFor(long id, String keyValuesHash, long newStartTime) {
        // The client takes newStartTime before keyValuesHash, the reverse of this method's order;
        // the tests show that validFromStamp becomes exactly newStartTime.
        return getHttpClient().extendEntityFirstHistoryDataFor(id, newStartTime, keyValuesHash);
    }

    @Override
    public EntityData findByEntityIdAndTimeWindow(long id, long start, long end) {
        return getHttpClient().findByEntityIdAndTimeWindow(id, start, end);
    }

    @Override
    public EntityData findById(long id) {
        return getHttpClient().findById(id);
    }

    @Override
    public List<EntityData> findAllByIdIn(List<Long> ids) {
        // The tests expect the list back in the order of the ids asked.
        return getHttpClient().findAllByIdIn(ids);
    }

    @Override
    public EntityData findBySystemIdAndKeyValues(long systemId, Map<String, Object> keyValues) {
        return getHttpClient().findBySystemIdAndKeyValues(systemId, keyValues);
    }

    @Override
    public EntityData findBySystemIdKeyValuesAndTimeWindow(long systemId, Map<String, Object> keyValues,
            long startTime, long endTime) {
        return getHttpClient().findBySystemIdKeyValuesAndTimeWindow(systemId, keyValues, startTime, endTime);
    }

    @Override
    public List<EntityData> findByKeyValuesLike(String keyValuesLike) {
        // The pattern is matched against the key-values as JSON text with % and _ as wildcards, as
        // the tests' {"device":"pattern-_","property"% shows.
        return getHttpClient().findByKeyValuesLike(keyValuesLike);
    }

    @Override
    public List<EntityData> updateEntities(List<EntityData> entities) {
        // The tests show that an update that would give two entities the same key-values fails
        // with DataConflictRuntimeException.
        return getHttpClient().updateEntities(entities);
    }

    @Override
    public Set<EntityData> findAllBySystemNameAndPartitionKeyValues(String systemName,
            Map<String, Object> partitionKeyValues) {
        // Matches by system name, not id; in the tests a map holding only class finds entities
        // whose partition also has site.
        return getHttpClient().findAllBySystemNameAndPartitionKeyValues(systemName, partitionKeyValues);
    }

    /**
     * Always returns null; no lookup here goes through the cache.
     */
    @Override
    protected EntityData createDataForCache(Long id, String value) {
        return null;
    }
}
