/*
 * Answers findBySystemIdAndKeyValues from the cache of AbstractProvider and calls PartitionClient
 * only on a miss.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.PartitionData;
import cern.nxcals.service.client.api.internal.InternalPartitionService;
import cern.nxcals.service.client.providers.feign.PartitionClient;

import java.util.Map;

/**
 * Partitions never change, so a found partition is kept in the cache by its system and key-values.
 */
class PartitionProvider extends AbstractProvider<Long, Map<String, Object>, PartitionData, PartitionClient>
        implements InternalPartitionService {
    PartitionProvider(PartitionClient httpClient) {
        super(httpClient);
    }

    @Override
    public PartitionData findBySystemIdAndKeyValues(long systemId, Map<String, Object> partitionKeys) {
        // The map is part of the cache key, so lookups match by map equality: {class=a} and
        // {class=a, site=x} are separate entries.
        return getDataFromCache(systemId, partitionKeys);
    }

    @Override
    protected PartitionData createDataForCache(Long systemId, Map<String, Object> partitionKeys) {
        return getHttpClient().findBySystemIdAndKeyValues(systemId, partitionKeys);
    }
}
