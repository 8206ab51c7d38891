/*
 * Serves hierarchy registration and lookups by passing each call to the HierarchyClient held by
 * AbstractProvider and returning the remote result as it comes.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.HierarchyData;
import cern.nxcals.service.client.api.HierarchyService;
import cern.nxcals.service.client.providers.feign.HierarchyClient;

import java.util.Set;

class HierarchyProvider extends
        AbstractProvider<Long, String, HierarchyData, HierarchyClient> implements HierarchyService {
    HierarchyProvider(HierarchyClient httpClient) {
        super(httpClient);
    }

    @Override
    public HierarchyData registerOrUpdate(HierarchyData hierarchyData) {
        return getHttpClient().registerOrUpdate(hierarchyData);
    }

    @Override
    public HierarchyData findWithNodePath(String nodePath) {
        return getHttpClient().findWithNodePath(nodePath);
    }

    @Override
    public Set<HierarchyData> findWithNodePathLike(String nodePathLike) {
        return getHttpClient().findWithNodePathLike(nodePathLike);
    }

    /**
     * Returns null for any id and value. None of the methods in this class reads a cache; each one
     * calls the HTTP client directly.
     */
    @Override
    protected HierarchyData createDataForCache(Long id, String value) {
        return null;
    }
}
