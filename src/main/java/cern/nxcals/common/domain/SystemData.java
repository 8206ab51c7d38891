/*
 * Lombok data class for a system; two systems are equal when id and name match.
 */
package cern.nxcals.common.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SystemData {
    private long id;
    private String name;
}
