/*
 * Lombok data class that pairs an entity with its partition, its schema and the set of HDFS paths
 * of its data.
 */
package cern.nxcals.common.domain;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EntityResourcesData {
    private long entityId;
    private Map<String, Object> entityKeyValues;
    private PartitionData partitionData;
    private SchemaData schemaData;
    private Set<String> hdfsPaths;
}
