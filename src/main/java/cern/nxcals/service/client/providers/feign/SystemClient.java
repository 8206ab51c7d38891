/*
 * Feign declarations that look up a system either by numeric id in the path or by name as a query
 * parameter.
 */
package cern.nxcals.service.client.providers.feign;

import cern.nxcals.common.domain.SystemData;

import feign.Param;
import feign.RequestLine;

public interface SystemClient {
    @RequestLine("GET /systems/{id}")
    SystemData findById(@Param("id") long id);

    @RequestLine("GET /systems?name={name}")
    SystemData findByName(@Param("name") String name);
}
