package cern.nxcals.service.client.api.internal;

import cern.nxcals.common.domain.EntityData;
import cern.nxcals.service.client.api.EntityService;
import cern.nxcals.service.client.domain.KeyValues;

import java.util.List;

/**
 * Both findOrCreateEntityFor overloads are idempotent per key values. The first takes ids that are
 * already resolved; they are boxed, so the type admits null. The second takes KeyValues wrappers
 * and a primitive schemaId, which can never be null.
 */
public interface InternalEntityService extends EntityService {
    /**
     * Method will create entity object when possible in an idempotent manner, when
     * the entity already exist will return entity object unchanged. The method
     * is absolutely crucial for dealing with entity creation as it will ensure if
     * done from all drivers in synchronized fashion will always create one entity per key values.
     * As entity can be identified by the facility in which it exists (machine), system, and device + property,
     * the use of entity creation should always verify that the key values are set properly.
     *
     * @param systemId
     * @param keyValuesId
     * @param description  - the description of the device
     * @param schemaId     - the schema of the original change that originated the entity creation
     * @return an idempotent entity object for a creation request
     */
    EntityData findOrCreateEntityFor(long systemId, Long keyValuesId, Long partitionId, String description, Long schemaId);

    /**
     * Method will create entity object when possible in an idempotent manner, when
     * the entity already exist will return entity object unchanged. The method
     * is absolutely crucial for dealing with entity creation as it will ensure if
     * done from all drivers in synchronized fashion will always create one entity per key values.
     * As entity can be identified by the facility in which it exists (machine), system, and device + property,
     * the use of entity creation should always verify that the key values are set properly.
     *
     * @param systemId
     * @param keyValues  - the json representation of the key values uniquely identifying the entity, e.g.
     *                   {"device": "ZZZ", "property": "YYY"}; CALS key names are lowercase.
     * @param description  - the description of the device
     * @param schemaId     - the schema of the original change that originated the entity creation
     * @return an idempotent entity object for a creation request
     */
    EntityData findOrCreateEntityFor(long systemId, KeyValues keyValues, KeyValues partitionKeyValue, String description, long schemaId);

    /**
     * Returns the entity after its first history is extended to newStartTime.
     */
    EntityData extendEntityFirstHistoryDataFor(long id, String keyValuesHash, long newStartTime);

    /**
     * Unlike the EntitiesResourcesService method of the same name, this returns the entity itself
     * rather than its resources.
     */
    EntityData findByEntityIdAndTimeWindow(long id, long start, long end);

    EntityData findById(long id);

    List<EntityData> findAllByIdIn(List<Long> ids);
}
