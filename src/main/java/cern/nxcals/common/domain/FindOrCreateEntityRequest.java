/*
 * Request body that EntityProvider builds for find-or-create: the entity and partition key-value
 * maps, a description and a schema id.
 */
package cern.nxcals.common.domain;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FindOrCreateEntityRequest {
    private Map<String, Object> entityKeyValues;
    private Map<String, Object> partitionKeyValues;
    private String description;
    private long schemaId;
}
