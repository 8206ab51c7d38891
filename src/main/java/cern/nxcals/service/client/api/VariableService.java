package cern.nxcals.service.client.api;

import cern.nxcals.common.domain.VariableData;

import java.util.Set;

public interface VariableService {

    /**
     * Exact-name counterpart of the Like lookups below. VariableProvider null-checks variableName
     * at runtime, so a null variable name fails before any remote call is made.
     */
    VariableData findBySystemNameAndVariableName(String systemName, String variableName);

    /**
     * Finds variables for a given system name and a name expression.
     *
     * @param systemName - system name
     * @param nameExpression - a string to match the variable's name
     *
     * @return variables matching both values provided or null if absent
     */
    Set<VariableData> findBySystemNameAndVariableNameLike(String systemName, String nameExpression);

    /**
     * Finds variables for a given system name and a description expression.
     *
     * @param systemName - system name
     * @param descriptionExpression - a string to match the variable's description
     *
     * @return variables matching both values provided or null if absent
     */
    Set<VariableData> findBySystemNameAndDescriptionLike(String systemName, String descriptionExpression);

    /**
     * Should store or update existing variable with the data supplied.
     *
     * @param variableData data to store
     * @return updated or created system representation
     */
    VariableData registerOrUpdateVariableFor(VariableData variableData);

}
