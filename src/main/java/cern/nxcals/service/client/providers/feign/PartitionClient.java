/*
 * Feign declaration that resolves a partition by posting its key-value map as the JSON body, with
 * the system id in the query.
 */
package cern.nxcals.service.client.providers.feign;

import cern.nxcals.common.domain.PartitionData;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import java.util.Map;

public interface PartitionClient {
    @Headers("Content-Type: application/json")
    @RequestLine("POST /partitions?systemId={systemId}")
    PartitionData findBySystemIdAndKeyValues(@Param("systemId") long systemId, Map<String, Object> keyValues);
}
