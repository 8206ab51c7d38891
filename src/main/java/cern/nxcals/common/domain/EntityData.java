/*
 * Lombok data class for an entity as the service returns it; equals compares every field, so tests
 * compare whole entities, including partition, schema and validFromStamp.
 */
package cern.nxcals.common.domain;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * validFromStamp is the start of the entity's first history, in epoch milliseconds.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EntityData {
    private long id;
    private long systemId;
    private Map<String, Object> entityKeyValues;
    private String description;
    private PartitionData partitionData;
    private SchemaData schemaData;
    private long validFromStamp;
}
