/*
 * Feign declaration fetching one schema by its id, given in the path.
 */
package cern.nxcals.service.client.providers.feign;

import cern.nxcals.common.domain.SchemaData;

import feign.Param;
import feign.RequestLine;

public interface SchemaClient {
    @RequestLine("GET /schemas/{schemaId}")
    SchemaData findById(@Param("schemaId") long schemaId);
}
