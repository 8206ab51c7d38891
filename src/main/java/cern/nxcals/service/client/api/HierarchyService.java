/*
 * Declares how to register or update a hierarchy and how to find hierarchies by exact node path or
 * by a path pattern.
 */
package cern.nxcals.service.client.api;

import cern.nxcals.common.domain.HierarchyData;

import java.util.Set;

public interface HierarchyService {

    HierarchyData registerOrUpdate(HierarchyData hierarchyData);

    HierarchyData findWithNodePath(String nodePath);

    Set<HierarchyData> findWithNodePathLike(String nodePathLike);
}
