/*
 * Lombok data class for a variable, named within its system by systemName and variableName.
 */
package cern.nxcals.common.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class VariableData {
    private long id;
    private String systemName;
    private String variableName;
    private String description;
}
