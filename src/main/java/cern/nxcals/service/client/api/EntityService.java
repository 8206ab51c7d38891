package cern.nxcals.service.client.api;

import cern.nxcals.common.domain.EntityData;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Entity lookups and bulk update. The single-entity finders return one EntityData.
 * findAllBySystemNameAndPartitionKeyValues returns a Set, while findByKeyValuesLike returns a
 * List, so only the List can hold repeats. keyValuesLike is a fragment of the key-values JSON text
 * rather than a map, so the pattern must follow that text's quoting.
 */
public interface EntityService {

    /**
     * This method will return a single entity with specified system id and key values or throw
     * an exception if not found.
     *
     * @param systemId - ID of a system that Entity should belong to
     * @param keyValues - Key Values that identify the Entity
     * @return Entity for a given system, key values, or null if absent
     */
    EntityData findBySystemIdAndKeyValues(long systemId, Map<String, Object> keyValues);

    /**
     * This method will return a single entity for a given system and key values or throw
     * an exception if not found.
     *
     * @param systemId - ID of a system that Entity should belong to
     * @param keyValues - Key Values that identify the Entity
     * @param startTime   - start of the time window to be checked against Entity older history timestamp
     * @param endTime     - end of the time window to be checked against Entity newer history timestamp
     * @return Entity for a given system, key values and time window, or null if absent
     */
    EntityData findBySystemIdKeyValuesAndTimeWindow(long systemId, Map<String, Object> keyValues,
            long startTime, long endTime);

    /**
     * Method returns list of entities where key values are LIKE the provided argument
     * @param keyValuesLike - string representing part of the key values json, e.g. {"device\":\"MockDevice1\"}
     * @return list of corresponding EntityData objects
     */
    List<EntityData> findByKeyValuesLike(String keyValuesLike);

    /**
     * Update entities with new values of chosen fields.
     * @param entities to update
     * @return updated Entities
     */
    List<EntityData> updateEntities(List<EntityData> entities);

    /**
     * Returns all the entities for the given system and satisfying all the given partition key-values.
     *
     * @param systemName            name of a system
     * @param partitionKeyValues    partition key-values
     * @return all entities matching the given criteria, empty set if no entity matches the criteria
     */
    Set<EntityData> findAllBySystemNameAndPartitionKeyValues(String systemName, Map<String, Object> partitionKeyValues);
}
