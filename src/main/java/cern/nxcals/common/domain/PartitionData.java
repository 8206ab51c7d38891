/*
 * Lombok data class for a partition: its id, its owning system and the key-values that name it.
 */
package cern.nxcals.common.domain;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PartitionData {
    private long id;
    private long systemId;
    private Map<String, Object> keyValues;
}
