/*
 * Implements the variable service by forwarding each lookup and registration to the VariableClient
 * HTTP proxy held by AbstractProvider. Parameters marked with Lombok's @NonNull make a method
 * throw NullPointerException before any remote call when that argument is null.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.VariableData;
import cern.nxcals.service.client.api.internal.InternalVariableService;
import cern.nxcals.service.client.providers.feign.VariableClient;

import java.util.Set;

import javax.validation.constraints.NotNull;

import lombok.NonNull;

class VariableProvider extends
        AbstractProvider<Long, String, VariableData, VariableClient> implements InternalVariableService {

    VariableProvider(VariableClient httpClient) {
        super(httpClient);
    }

    @Override
    public VariableData findBySystemNameAndVariableName(@NotNull String systemName, @NonNull String variableName) {
        return getHttpClient().findBySystemNameAndVariableName(systemName, variableName);
    }

    @Override
    public Set<VariableData> findBySystemNameAndVariableNameLike(@NonNull String systemName,
            @NonNull String nameExpression) {
        // The name expression is sent as given; the server decides how it is matched.
        return getHttpClient().findBySystemNameAndVariableNameLike(systemName, nameExpression);
    }

    @Override
    public Set<VariableData> findBySystemNameAndDescriptionLike(@NonNull String systemName,
            @NonNull String descriptionExpression) {
        return getHttpClient().findBySystemNameAndDescriptionLike(systemName, descriptionExpression);
    }


    @Override
    public VariableData registerOrUpdateVariableFor(@NonNull VariableData variableData) {
        return getHttpClient().registerOrUpdateVariableFor(variableData);
    }

    /**
     * Returns null for any id and value; each method in this class calls the HTTP client directly
     * and reads no cache.
     */
    @Override
    protected VariableData createDataForCache(Long id, String value) {
        return null;
    }
}
