package cern.nxcals.service.client.api;

import cern.nxcals.common.domain.EntityResourcesData;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Lookups of EntityResourcesData by system and key values or by entity id, always bounded by a
 * startTime and endTime pair given as plain longs. Results are Sets, so a match found more than
 * once appears once. The two findBySystemIdKeyValuesAndTimeWindow overloads differ only in taking
 * one key-value map or a collection of them. The Like variant takes the same collection shape, so
 * a caller moving from exact to pattern matching changes only the method name.
 */
public interface EntitiesResourcesService {
    /**
     * This method will return a set of Entity Resources for all Entities
     * matching criteria or throw an exception if an Entity is not found.
     *
     * @param systemId    - ID of a system that Entity should belong to
     * @param keyValues - criteria that Entity Key Values should match to
     * @param startTime   - start of the time window to be checked against Entity older history timestamp
     * @param endTime     - end of the time window to be checked against Entity newer history timestamp
     * @return Entity Resources for all Entities matching key-values and time window or throw an exception if an Entity is not found.
     */
    Set<EntityResourcesData> findBySystemIdKeyValuesAndTimeWindow(long systemId, Map<String, Object> keyValues,
            long startTime, long endTime);

    /**
     * This method will return a set of Entity Resources for all Entities
     * matching all criteria or throw an exception if an Entity is not found.
     *
     * @param systemId    - ID of a system that Entity should belong to
     * @param keyValuesCollection - criteria that Entity Key Values should match to
     * @param startTime   - start of the time window to be checked against Entity older history timestamp
     * @param endTime     - end of the time window to be checked against Entity newer history timestamp
     * @return Entity Resources for all Entities matching all key-values and time window or throw an exception if an Entity is not found.
     */
    Set<EntityResourcesData> findBySystemIdKeyValuesAndTimeWindow(long systemId,
            Collection<Map<String, Object>> keyValuesCollection, long startTime, long endTime);

    /**
     * This method will return a set of Entity Resources for all Entities
     * matching all criteria.
     *
     * @param systemId              - ID of a system that Entity should belong to
     * @param keyValuesCollection   - criteria that Entity Key Values should match to
     * @param startTime             - start of the time window to be checked against Entity older history timestamp
     * @param endTime               - end of the time window to be checked against Entity newer history timestamp
     * @return Entity Resources linked to the Entities matching all key-values and time window or throw an exception if an Entity is not found.
     */
    Set<EntityResourcesData> findBySystemIdKeyValuesLikeAndTimeWindow(long systemId,
            Collection<Map<String, Object>> keyValuesCollection, long startTime, long endTime);


    /**
     * This method will return a set of Entity resources for a certain entity identified by its ID and which models matches a
     * certain given time window
     *
     * @param entityId            - ID of an Entity to search for
     * @param startTime           - start of the time window defining lookup bounds
     * @param endTime             - end of the time window defining lookup bounds
     * @return Entity Resources of an Entity identified by its ID and which models matches a certain given time window
     */
    Set<EntityResourcesData> findByEntityIdAndTimeWindow(long entityId, long startTime, long endTime);
}
