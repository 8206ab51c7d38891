/*
 * Answers findById from the cache of AbstractProvider and calls SchemaClient only on a miss.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.SchemaData;
import cern.nxcals.service.client.api.internal.InternalSchemaService;
import cern.nxcals.service.client.providers.feign.SchemaClient;

/**
 * Schemas never change, so a found schema is kept in the cache by its id.
 */
class SchemaProvider extends AbstractProvider<Long, String, SchemaData, SchemaClient>
        implements InternalSchemaService {
    SchemaProvider(SchemaClient httpClient) {
        super(httpClient);
    }

    @Override
    public SchemaData findById(long id) {
        // The value slot is unused, so the key is (id, null); for id 7 it is [7, null].
        return getDataFromCache(id, null);
    }

    @Override
    protected SchemaData createDataForCache(Long id, String value) {
        return getHttpClient().findById(id);
    }
}
