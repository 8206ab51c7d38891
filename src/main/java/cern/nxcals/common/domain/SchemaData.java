/*
 * Lombok data class for a schema: its id and its JSON text.
 */
package cern.nxcals.common.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SchemaData {
    private long id;
    private String schemaJson;
}
