/*
 * Feign declarations for reading hierarchies by exact or like-pattern node path, and for
 * registering or updating one sent as a JSON body.
 */
package cern.nxcals.service.client.providers.feign;

import cern.nxcals.common.domain.HierarchyData;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import java.util.Set;

public interface HierarchyClient {

    @RequestLine("GET /hierarchies?nodePath={nodePath}")
    HierarchyData findWithNodePath(@Param("nodePath") String nodePath);

    /**
     * decodeSlash = false keeps slashes in the expanded node path percent-encoded instead of
     * turning them back into '/' in the URL.
     */
    @RequestLine(value = "GET /hierarchies?nodePathLike={nodePathLike}", decodeSlash = false)
    Set<HierarchyData> findWithNodePathLike(@Param("nodePathLike") String nodePathLike);

    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @RequestLine(value = "PUT /hierarchies/registerOrUpdate", decodeSlash = false)
    HierarchyData registerOrUpdate(HierarchyData hierarchy);
}
