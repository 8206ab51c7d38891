/*
 * Lombok data class for one compaction job: its source directory, its files and their total size.
 */
package cern.nxcals.common.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CompactionJobData {
    private String sourceDir;
    private List<String> files;
    private long totalSize;
}
