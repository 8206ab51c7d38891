/*
 * Feign declarations for finding, creating and updating entities over HTTP. Methods whose argument
 * has no @Param (a map, request object or list) send it through the encoder as a JSON body, while
 * methods marked with @Body expand a string or list straight into the body template. Two
 * findOrCreateEntityFor overloads share the PUT /entities path and differ only by query parameters
 * and body shape.
 */
package cern.nxcals.service.client.providers.feign;

import cern.nxcals.common.domain.EntityData;
import cern.nxcals.common.domain.FindOrCreateEntityRequest;

import feign.Body;
import feign.Headers;
import feign.Param;
import feign.RequestLine;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface EntityClient {
    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @RequestLine("POST /entities?systemId={systemId}")
    EntityData findBySystemIdAndKeyValues(@Param("systemId") long systemId, Map<String, Object> keyValues);

    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @RequestLine("POST /entities?systemId={systemId}&startTime={startTime}&endTime={endTime}")
    EntityData findBySystemIdKeyValuesAndTimeWindow(@Param("systemId") long systemId,
            Map<String, Object> keyValues,
            @Param("startTime") long startTime,
            @Param("endTime") long endTime);

    @Headers("Accept: application/json")
    @RequestLine("GET /entities?keyValuesExpression={keyValuesExpression}")
    List<EntityData> findByKeyValuesLike(@Param("keyValuesExpression") String keyValuesExpression);

    /**
     * The request object is encoded as the JSON body; the system id and record timestamp travel in
     * the query.
     */
    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @RequestLine("PUT /entities?systemId={systemId}&recordTimestamp={recordTimestamp}")
    EntityData findOrCreateEntityFor(@Param("systemId") long systemId, @Param("recordTimestamp") long recordTimestamp,
            FindOrCreateEntityRequest request);

    @Headers("Accept: application/json")
    @Body("{schema}")
    @RequestLine("PUT /entities/extendFirstHistoryData?entityId={entityId}&from={from}")
    EntityData extendEntityFirstHistoryDataFor(@Param("entityId") long entityId, @Param("from") long from,
            @Param("schema") String schemaJson);

    /**
     * Overload of the request-based findOrCreateEntityFor that names the entity and partition by
     * id in the query and sends the schema as a raw string body.
     */
    @Headers("Accept: application/json")
    @Body("{schema}")
    @RequestLine("PUT /entities?systemId={systemId}&entityId={entityId}&partitionId={partitionId}&recordTimestamp={recordTimestamp}")
    EntityData findOrCreateEntityFor(@Param("systemId") long systemId, @Param("entityId") long entityId,
            @Param("partitionId") long partitionId, @Param("recordTimestamp") long recordTimestamp,
            @Param("schema") String schemaJson);

    @Headers("Accept: application/json")
    @RequestLine("GET /entities?entityId={entityId}&startTime={startTime}&endTime={endTime}")
    EntityData findByEntityIdAndTimeWindow(@Param("entityId") long entityId,
            @Param("startTime") long startTime,
            @Param("endTime") long endTime);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @RequestLine("PUT /entities/update")
    List<EntityData> updateEntities(List<EntityData> entities);

    @Headers("Accept: application/json")
    @RequestLine("GET /entities/{entityId}")
    EntityData findById(@Param("entityId") long entityId);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @Body("{entityIds}")
    @RequestLine("POST /entities/findAllByIdIn")
    List<EntityData> findAllByIdIn(@Param("entityIds") List<Long> entityIds);

    /**
     * Keyed by system name rather than id; the partition key-values map becomes the JSON body.
     */
    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @RequestLine("POST /entities/findAllByPartition?systemName={systemName}")
    Set<EntityData> findAllBySystemNameAndPartitionKeyValues(@Param("systemName") String systemName,
            Map<String, Object> keyValues);

}
