/*
 * Base of the providers: it holds each provider's client and an optional cache that subclasses
 * fill through createDataForCache.
 */
package cern.nxcals.service.client.providers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the HTTP client of a provider and a read-through cache: a lookup by (id, value) answers the
 * cached data, else asks createDataForCache and keeps a non-null answer.
 */
abstract class AbstractProvider<K, V, D, C> {
    private final C httpClient;
    private final Map<List<Object>, D> cache = new ConcurrentHashMap<>();

    AbstractProvider(C httpClient) {
        this.httpClient = httpClient;
    }

    protected C getHttpClient() {
        return httpClient;
    }

    protected D getDataFromCache(K id, V value) {
        // Arrays.asList compares by element equality, so (null, "CMW") built on two calls finds
        // the same entry; the list itself is never null, so ConcurrentHashMap takes it as a key.
        List<Object> key = Arrays.asList(id, value);
        D data = cache.get(key);
        if (data == null) {
            data = createDataForCache(id, value);
            // Null answers are not kept, so a miss is asked for again on the next call.
            if (data != null) {
                cache.put(key, data);
            }
        }
        return data;
    }

    protected abstract D createDataForCache(K id, V value);
}
