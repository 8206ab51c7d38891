/*
 * Implements the internal compaction service by forwarding each request straight to the
 * CompactionClient HTTP proxy given to the constructor, adding no caching or checks of its own.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.CompactionJobData;
import cern.nxcals.service.client.api.internal.InternalCompactionService;
import cern.nxcals.service.client.providers.feign.CompactionClient;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CompactionProvider implements InternalCompactionService {
    private static final Logger log = LoggerFactory.getLogger(CompactionProvider.class);

    private final CompactionClient compactionClient;

    public CompactionProvider(CompactionClient compactionClient) {
        this.compactionClient = compactionClient;
    }

    /**
     * maxJobs is passed on unchanged.
     */
    @Override
    public List<CompactionJobData> getCompactionJobs(int maxJobs) {
        // The result, and any exception raised by the client's error handling, reach the caller as
        // they are.
        return this.compactionClient.getCompactionJobs(maxJobs);
    }
}
