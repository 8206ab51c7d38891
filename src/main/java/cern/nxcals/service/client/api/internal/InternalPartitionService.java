package cern.nxcals.service.client.api.internal;

import cern.nxcals.common.domain.PartitionData;
import cern.nxcals.service.client.api.PartitionService;

import java.util.Map;

/**
 * Holds the only partition lookup, because the public PartitionService declares none. It takes a
 * plain map, whereas InternalEntityService takes KeyValues wrappers.
 */
public interface InternalPartitionService extends PartitionService {
    /**
     * It will retrieve partition object by its partition key-values.
     * The method is absolutely crucial for dealing with partitions as it will ensure
     * to refer to proper partitions. Every partition belongs to a system and as each
     * system has a predefined set of keys (and their types), it always should be checked
     * whether the provided partition key-values is valid for the respective system's partition key definition.
     *
     * @param systemId id of a system to which the partition should belong to
     * @param partitionKeys - the json representation of the key values uniquely identifying the partition, e.g.
     * {"device": "ZZZ", "property": "YYY"}.
     *
     * @return partition matching a requested partition key-values
     */
    PartitionData findBySystemIdAndKeyValues(long systemId, Map<String, Object> partitionKeys);
}
