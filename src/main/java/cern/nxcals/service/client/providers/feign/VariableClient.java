/*
 * Feign declarations for finding variables of a named system by exact name, name expression or
 * description expression, all passed as GET query parameters, and for registering or updating a
 * variable sent as a JSON body.
 */
package cern.nxcals.service.client.providers.feign;

import cern.nxcals.common.domain.VariableData;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import java.util.Set;

public interface VariableClient {
    @RequestLine("GET /variables?systemName={systemName}&variableName={variableName}")
    VariableData findBySystemNameAndVariableName(@Param("systemName") String systemName,
            @Param("variableName") String variableName);

    @RequestLine("GET /variables?systemName={systemName}&nameExpression={nameExpression}")
    Set<VariableData> findBySystemNameAndVariableNameLike(@Param("systemName") String systemName,
            @Param("nameExpression") String nameExpression);

    @RequestLine("GET /variables?systemName={systemName}&descriptionExpression={descriptionExpression}")
    Set<VariableData> findBySystemNameAndDescriptionLike(@Param("systemName") String systemName,
            @Param("descriptionExpression") String descriptionExpression);

    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @RequestLine("PUT /variables/registerOrUpdateVariableFor")
    VariableData registerOrUpdateVariableFor(VariableData variable);

}
