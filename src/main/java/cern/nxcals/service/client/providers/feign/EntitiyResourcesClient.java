/*
 * Feign declarations for looking up entity resources within a time window, either by system and
 * key values posted as a JSON body or by entity id in a GET query. The three POST methods share
 * one path and differ only by the batch and wildcard flags in the query.
 */
package cern.nxcals.service.client.providers.feign;

import cern.nxcals.common.domain.EntityResourcesData;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public interface EntitiyResourcesClient {

    @Headers("Content-Type: application/json")
    @RequestLine("POST /resources?systemId={systemId}&startTime={startTime}&endTime={endTime}")
    Set<EntityResourcesData> findBySystemIdKeyValuesAndTimeWindow(@Param("systemId") long systemId,
            Map<String, Object> keyValues,
            @Param("startTime") long startTime,
            @Param("endTime") long endTime);

    /**
     * batch=true is all that distinguishes this request from the single-map one, whose body is one
     * map rather than a collection of maps.
     */
    @Headers("Content-Type: application/json")
    @RequestLine("POST /resources?systemId={systemId}&startTime={startTime}&endTime={endTime}&batch=true")
    Set<EntityResourcesData> findBySystemIdKeyValuesAndTimeWindow(@Param("systemId") long systemId,
            Collection<Map<String, Object>> keyValuesCollection,
            @Param("startTime") long startTime,
            @Param("endTime") long endTime);

    /**
     * Identical to the batch request except for wildcard=true in the query.
     */
    @Headers("Content-Type: application/json")
    @RequestLine("POST /resources?systemId={systemId}&startTime={startTime}&endTime={endTime}&batch=true&wildcard=true")
    Set<EntityResourcesData> findBySystemIdKeyValuesLikeAndTimeWindow(@Param("systemId") long systemId,
            Collection<Map<String, Object>> keyValuesCollection,
            @Param("startTime") long startTime,
            @Param("endTime") long endTime);

    @RequestLine("GET /resources?entityId={entityId}&startTime={startTime}&endTime={endTime}")
    Set<EntityResourcesData> findByEntityIdAndTimeWindow(@Param("entityId") long entityId,
            @Param("startTime") long startTime,
            @Param("endTime") long endTime);

}
