/*
 * Answers findByName from the cache of AbstractProvider and calls SystemClient only on a miss.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.SystemData;
import cern.nxcals.service.client.api.SystemService;
import cern.nxcals.service.client.providers.feign.SystemClient;

/**
 * Systems never change, so a found system is kept in the cache by its name.
 */
class SystemProvider extends AbstractProvider<Long, String, SystemData, SystemClient> implements SystemService {
    SystemProvider(SystemClient httpClient) {
        super(httpClient);
    }

    @Override
    public SystemData findByName(String name) {
        // The key is (null, name); an unknown name answers null, which is not cached, so it goes
        // to the client on every call.
        return getDataFromCache(null, name);
    }

    @Override
    protected SystemData createDataForCache(Long id, String name) {
        return getHttpClient().findByName(name);
    }
}
