/*
 * Feign binding of the internal compaction service: getCompactionJobs is served by a GET to
 * /compaction/jobs, with maxJobs sent as a query parameter.
 */
package cern.nxcals.service.client.providers.feign;

import cern.nxcals.common.domain.CompactionJobData;
import cern.nxcals.service.client.api.internal.InternalCompactionService;

import feign.Param;
import feign.RequestLine;

import java.util.List;

public interface CompactionClient extends InternalCompactionService {
    @Override
    @RequestLine("GET /compaction/jobs?maxJobs={maxJobs}")
    List<CompactionJobData> getCompactionJobs(@Param("maxJobs") int maxJobs);

}
